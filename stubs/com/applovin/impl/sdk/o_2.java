// Stand-in for an AppLovin ad SDK internal z_2 needs (not rebuilt): the SDK core
// (settings give their defaults).
package com.applovin.impl.sdk;

import com.applovin.impl.sdk.c.b_2;

public class o_2 {
    public <T> T a(b_2<T> setting) { return setting.defaultValue; }
}
