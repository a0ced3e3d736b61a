/*
 * Runs the native GL-thread function while holding ThreadHelper's shared lock, which is this
 * class's monitor.
 */
package com.garnolia.bb;

public class Native {
    public static void BlockingRunOnGLThread(long functionPointer) {
        synchronized(ThreadHelper.syncObject) {
            ImplBlockingRunOnGLThread(functionPointer);
        }
    }

    public static native void ImplBlockingRunOnGLThread(long functionPointer);
}
