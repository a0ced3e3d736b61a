// Stand-in for the Amazon ad SDK (not rebuilt): keeps the registration.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    private static AdRegistration instance;
    private static Object networkInfo, mraidVersions, mraidPolicy;
    private final String appId;

    private AdRegistration(String appId) { this.appId = appId; }

    public static synchronized AdRegistration getInstance(String appId, Context context) {
        if (instance == null) instance = new AdRegistration(appId);
        return instance;
    }

    /**
     * These setters only store values; nothing in this stub reads them.
     */
    public static void setAdNetworkInfo(DTBAdNetworkInfo info) { networkInfo = info; }
    public static void setMRAIDSupportedVersions(String[] versions) { mraidVersions = versions; }
    public static void setMRAIDPolicy(MRAIDPolicy policy) { mraidPolicy = policy; }
}
