package com.app.free.studio.libs;

/**
 * Access to the native library libstudio, which holds the expected signing signature.
 */
public class Native {

    static {
        // Loaded on first use of the class; without the library this throws UnsatisfiedLinkError.
        System.loadLibrary("studio");
    }

    public static native String getRealHelp();
}
