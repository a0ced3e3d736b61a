// Stand-in for an AppLovin ad SDK internal z_2 needs (not rebuilt): a pending reward.
package com.applovin.impl.sdk.b;

import java.util.Map;

public class c_2 {
    private final String result;
    private final Map<String, String> params;

    public c_2(String result, Map<String, String> params) {
        this.result = result;
        this.params = params;
    }

    public String b() { return result; }
    public Map<String, String> a() { return params; }
}
