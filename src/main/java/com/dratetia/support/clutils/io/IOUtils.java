/*
 * Collects everything ResponseUtils.copy writes from the stream into an in-memory buffer and
 * returns its bytes, so the whole stream is held in memory.
 */
package com.dratetia.support.clutils.io;

import com.dratetia.support.clutils.utils.ResponseUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

    public static byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ResponseUtils.copy(input, out);
        return out.toByteArray();
    }
}
