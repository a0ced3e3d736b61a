/*
 * Runs native callbacks after a delay: one shared Timer thread waits, then each callback is moved
 * to the GL thread and runs under ThreadHelper's shared lock.
 */
package com.garnolia.bb;

import java.util.Timer;
import java.util.TimerTask;

public class Timing {
    private static Timer timer;
    private static native void ImplScheduleCallback(long callbackId);

    static {
        timer = new Timer();
    }

    static void Schedule(double seconds, long callbackId) {
        // The delay is seconds times 1000, truncated, so 1.5 gives 1500 ms and 0.0004 gives 0.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ScheduleCallback(callbackId);
                this.cancel();
            }
        }, (long)(seconds * 1.0e3));
    }

    private static void ScheduleCallback(final long callbackId) {
        ThreadHelper.runJavaOnGLThread(new Runnable() {
            @Override
            public void run() {
                synchronized(ThreadHelper.syncObject) {
                    ImplScheduleCallback(callbackId);
                }
            }
        });
    }
}
