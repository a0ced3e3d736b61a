package com.applovin.impl.sdk.e;

import com.applovin.impl.sdk.utils.JsonUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Reports a pending reward and hands the response to the subclass.
 */
public abstract class z_2 extends ab {
    protected z_2(String tag, com.applovin.impl.sdk.o_2 sdk) {
        super(tag, sdk);
    }

    /**
     * Adds the reward's b() as "result" and, only when a() is non-null, its map as "params" to the
     * object from i().
     */
    private JSONObject a(com.applovin.impl.sdk.b.c_2 reward) {
        final JSONObject json = i();
        JsonUtils.putString(json, "result", reward.b());

        final Map<String, String> resultParams = reward.a();
        if (resultParams != null) {
            JsonUtils.putJSONObject(json, "params", new JSONObject(resultParams));
        }

        return json;
    }

    @Override
    public void run() {
        // A null reward sends no request; c() runs instead.
        final com.applovin.impl.sdk.b.c_2 pendingReward = b();
        if (pendingReward != null) {
            if (com.applovin.impl.sdk.x_2.a()) {
                h.b(g_3, "Reporting pending reward: " + pendingReward + "...");
            }

            a(a(pendingReward), new com.applovin.impl.sdk.network.b_2.d<JSONObject>() {
                @Override
                public void a(JSONObject response, int i) {
                    z_2.this.b(response);
                }

                @Override
                public void a(int errorCode, String errorMessage, JSONObject errorResponse) {
                    // Only the error code is passed on; the message and error response are
                    // dropped.
                    z_2.this.a(errorCode);
                }
            });
        } else {
            if (com.applovin.impl.sdk.x_2.a()) {
                h.e(g_3, "Pending reward not found");
            }
            c();
        }
    }

    @Override
    protected int h() {
        return f_3.a(com.applovin.impl.sdk.c.b_2.bI).intValue();
    }

    /**
     * Returns the pending reward to report.
     *
     * @return a pending reward, or null if there is none
     */
    protected abstract com.applovin.impl.sdk.b.c_2 b();

    /**
     * Handles the response of a successful report.
     *
     * @param response reporting response
     */
    protected abstract void b(JSONObject response);

    /**
     * Called when no pending reward was found.
     */
    protected abstract void c();
}
