// Stand-in for the AppLovin MAX ad SDK (not rebuilt): paid revenue events.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
