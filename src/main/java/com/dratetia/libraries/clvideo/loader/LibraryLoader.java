package com.dratetia.libraries.clvideo.loader;

import android.content.Context;

import java.io.IOException;

import cn.branonex.common.video.VideoFile;
import com.dratetia.libraries.clvideo.util.VideoLog;

/** Loads the video engine's native library once. */
public final class LibraryLoader {
    private LibraryLoader() {
    }

    /**
     * Loads lib{name}.so; where the engine has no native library (its platform implementation
     * serves), there is nothing to load. Fails with IOException when the library is missing.
     */
    public static synchronized void loadLibrary(Context context, String name) throws IOException {
        if (VideoLog.libraryLoaded) return;
        if (VideoFile.isNative()) {
            try {
                System.loadLibrary(name);
            } catch (UnsatisfiedLinkError e) {
                throw new IOException("can't load " + name, e);
            }
        }
        VideoLog.libraryLoaded = true;
    }
}
