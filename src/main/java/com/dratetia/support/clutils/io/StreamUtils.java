package com.dratetia.support.clutils.io;

import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    /** Reads the stream to its end and closes it. */
    public static byte[] readBytes(InputStream input) throws IOException {
        try {
            return IOUtils.toByteArray(input);
        } finally {
            input.close();
        }
    }
}
