// Stand-in for an AppLovin ad SDK internal z_2 needs (not rebuilt): a task
// reporting to a server. No server: a report ends at once in the error callback with
// NO_NETWORK; its body is kept.
package com.applovin.impl.sdk.e;

import com.applovin.impl.sdk.network.b_2;
import com.applovin.impl.sdk.o_2;
import com.applovin.impl.sdk.x_2;

import org.json.JSONObject;

public abstract class ab implements Runnable {
    public static final int NO_NETWORK = -1009;
    protected final String g_3;
    protected final o_2 f_3;
    protected final x_2 h = new x_2();
    /** The body of the last report sent (test hook). */
    public JSONObject sentBody;

    protected ab(String tag, o_2 sdk) {
        g_3 = tag;
        f_3 = sdk;
    }

    /** The base of a report's body. */
    protected JSONObject i() { return new JSONObject(); }

    /** The report's timeout in ms. */
    protected abstract int h();

    /** Handles a failed report. */
    protected abstract void a(int errorCode);

    protected void a(JSONObject body, b_2.d<JSONObject> callback) {
        sentBody = body;
        h.e(g_3, "No network, report not sent (timeout " + h() + " ms): " + body);
        callback.a(NO_NETWORK, "No network", null);
    }
}
