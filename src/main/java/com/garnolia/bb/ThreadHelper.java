/*
 * Routes work to the rendering thread: the GL surface's queue when a surface view was given,
 * otherwise the activity's UI thread. Init records that target and InitHelper captures its thread,
 * so blocking native calls made from other threads are posted there and awaited, while calls
 * already on it run directly. syncObject is Native.class, the monitor shared with Native and the
 * Timing callbacks.
 */
package com.garnolia.bb;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

public class ThreadHelper {
    private static GLSurfaceView surfaceView;
    private static Activity activity;
    public static Object syncObject = Native.class;
    private static Handler handler;
    private static Thread glThread;

    private static void setGLThread(Thread thread) {
        glThread = thread;
    }

    public static void Init(GLSurfaceView surfaceView) {
        ThreadHelper.surfaceView = surfaceView;
        InitHelper();
    }

    public static void Init(Activity activity) {
        ThreadHelper.activity = activity;
        InitHelper();
    }

    public static void InitHelper() {
        glThread = null;
        final Object lock = new Object();
        Runnable captureGlThread = new Runnable() {
            @Override
            public void run() {
                setGLThread(Thread.currentThread());
                synchronized(lock) {
                    lock.notify();
                }
            }
        };

        // Queueing while holding lock means the capture runnable cannot notify before wait
        // releases it; with only an activity there is no wait, so glThread may still be null on
        // return.
        synchronized(lock) {
            runJavaOnGLThread(captureGlThread);
            if(surfaceView != null) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        handler = new Handler(Looper.getMainLooper());
    }

    public static void launchAsyncTask(Runnable runnable) {
        handler.post(runnable);
    }
    public static void blockingRunNativeOnGLThread(final long functionPointer) {
        // Running inline on the GL thread avoids waiting for a runnable that this same thread
        // would have to execute.
        if (glThread != Thread.currentThread()) {
            final boolean[] done = {false};
            synchronized (syncObject) {
                runJavaOnGLThread(new Runnable() {
                    public void run() {
                        synchronized (syncObject) {
                            Native.BlockingRunOnGLThread(functionPointer);
                            done[0] = true;
                            Native.class.notify();
                        }
                    }
                });

                try {
                    while (!done[0]) Native.class.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Native.ImplBlockingRunOnGLThread(functionPointer);
        }
    }
    public static void runJavaOnGLThread(Runnable runnable) {
        if (surfaceView != null) {
            surfaceView.queueEvent(runnable);
        } else {
            activity.runOnUiThread(runnable);
        }
    }
}
