// Stand-in for the BidMachine ad SDK (not rebuilt): keeps its setup and consent.
package io.bidmachine;

import android.content.Context;

public class BidMachine {
    private static boolean logging, initialized, consent;
    private static String sellerId, consentString;

    public static void setLoggingEnabled(boolean enabled) { logging = enabled; }
    public static void initialize(Context context, String seller) { sellerId = seller; initialized = true; }
    public static boolean isInitialized() { return initialized; }
    public static void setConsentConfig(boolean c, String s) { consent = c; consentString = s; }
}
