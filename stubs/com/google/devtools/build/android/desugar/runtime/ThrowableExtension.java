// Stand-in for the Android desugar runtime's ThrowableExtension (its helper for try-with-resources
// on old Android versions), which is not served on Maven Central: prints the throwable's stack
// trace as Throwable.printStackTrace does.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
