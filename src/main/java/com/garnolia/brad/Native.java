/*
 * Forwards ad lifecycle callbacks from Java into native code. Each public method wraps its private
 * Impl counterpart in a Runnable handed to ThreadHelper.runJavaOnGLThread. That Runnable takes the
 * ThreadHelper.syncObject monitor before making the native call. The long argument is never
 * inspected on the Java side; it is passed through unchanged to the native function.
 */
package com.garnolia.brad;

import com.garnolia.bb.ThreadHelper;

public class Native
{
    /**
     * JNI entry points implemented in native code; they are private so Java code reaches them only
     * through the wrappers, which add the hand-off to ThreadHelper and the locking.
     */
    private static native void ImplAdDismissed(final long inArg);
    private static native void ImplAdExpired(final long inArg);
    private static native void ImplAdFetchFailed(final long inArg);
    private static native void ImplAdFetchSucceeded(final long inArg);
    private static native void ImplAdRevenue(final long inArg, final JavaExternalAdNetwork.AdRevenueData inArg2);
    private static native void ImplAdWillShow(final long inArg, final JavaExternalAdNetwork.AdRevenueData inArg2);
    private static native void ImplCheckForAdFetchTimeout(final long inArg);
    private static native void ImplMediatedInfoAvailable(final long inArg, final String inArg2);

    /**
     * inArg is final so the anonymous Runnable can capture it; the same shape repeats in every
     * wrapper below.
     */
    public static void AdDismissed(final long inArg)
    {
        ThreadHelper.runJavaOnGLThread(new Runnable()
        {
            public void run()
            {
                // Holding syncObject keeps this native call from overlapping any other code that
                // synchronizes on the same object, including the other wrappers in this class.
                synchronized(ThreadHelper.syncObject)
                {
                    Native.ImplAdDismissed(inArg);
                }
            }
        });
    }

    public static void AdExpired(final long inArg)
    {
        ThreadHelper.runJavaOnGLThread(new Runnable()
        {
            public void run()
            {
                synchronized(ThreadHelper.syncObject)
                {
                    Native.ImplAdExpired(inArg);
                }
            }
        });
    }

    public static void AdFetchFailed(final long inArg)
    {
        ThreadHelper.runJavaOnGLThread(new Runnable()
        {
            public void run()
            {
                synchronized(ThreadHelper.syncObject)
                {
                    Native.ImplAdFetchFailed(inArg);
                }
            }
        });
    }

    public static void AdFetchSucceeded(final long inArg)
    {
        ThreadHelper.runJavaOnGLThread(new Runnable()
        {
            public void run()
            {
                synchronized(ThreadHelper.syncObject)
                {
                    Native.ImplAdFetchSucceeded(inArg);
                }
            }
        });
    }

    /**
     * inArg2 is captured by reference, so the native side sees the AdRevenueData object as it is
     * when the Runnable runs.
     */
    public static void AdRevenue(final long inArg, final JavaExternalAdNetwork.AdRevenueData inArg2)
    {
        ThreadHelper.runJavaOnGLThread(new Runnable()
        {
            public void run()
            {
                synchronized(ThreadHelper.syncObject)
                {
                    Native.ImplAdRevenue(inArg, inArg2);
                }
            }
        });
    }

    public static void AdWillShow(final long inArg, final JavaExternalAdNetwork.AdRevenueData inArg2)
    {
        ThreadHelper.runJavaOnGLThread(new Runnable()
        {
            public void run()
            {
                synchronized(ThreadHelper.syncObject)
                {
                    Native.ImplAdWillShow(inArg, inArg2);
                }
            }
        });
    }

    public static void CheckForAdFetchTimeout(final long inArg)
    {
        ThreadHelper.runJavaOnGLThread(new Runnable()
        {
            public void run()
            {
                synchronized(ThreadHelper.syncObject)
                {
                    Native.ImplCheckForAdFetchTimeout(inArg);
                }
            }
        });
    }

    public static void MediatedInfoAvailable(final long inArg, final String inArg2)
    {
        ThreadHelper.runJavaOnGLThread(new Runnable()
        {
            public void run()
            {
                synchronized(ThreadHelper.syncObject)
                {
                    Native.ImplMediatedInfoAvailable(inArg, inArg2);
                }
            }
        });
    }
}
