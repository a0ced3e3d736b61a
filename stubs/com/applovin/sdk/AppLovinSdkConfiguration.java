// Stand-in for the AppLovin ad SDK (not rebuilt): the country of the locale.
package com.applovin.sdk;

import java.util.Locale;

public class AppLovinSdkConfiguration {
    /**
     * Taken from the device locale here, not from the SDK's server.
     */
    public String getCountryCode() { return Locale.getDefault().getCountry(); }
}
