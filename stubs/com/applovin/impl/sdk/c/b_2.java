// Stand-in for an AppLovin ad SDK internal z_2 needs (not rebuilt): a setting.
package com.applovin.impl.sdk.c;

public class b_2<T> {
    /** The pending-reward report's timeout in ms. */
    public static final b_2<Integer> bI = new b_2<>(30000);
    public final T defaultValue;

    private b_2(T defaultValue) { this.defaultValue = defaultValue; }
}
