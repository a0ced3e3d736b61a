// Stand-in for an AppLovin ad SDK internal z_2 needs (not rebuilt): the SDK's logger.
package com.applovin.impl.sdk;

import android.util.Log;

public class x_2 {
    /** Whether logging is on. */
    public static boolean a() { return true; }

    public void b(String tag, String message) { Log.i(tag, message); }
    public void e(String tag, String message) { Log.e(tag, message); }
}
