// Stand-in for the desugar runtime's ThrowableExtension, which Android's desugar tool injects.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
