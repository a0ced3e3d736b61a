// Stand-in for the AppLovin MAX ad SDK (not rebuilt): one loaded ad.
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId, networkName;
    private final double revenue;

    public MaxAd(String adUnitId, String networkName, double revenue) {
        this.adUnitId = adUnitId;
        this.networkName = networkName;
        this.revenue = revenue;
    }

    public String getAdUnitId() { return adUnitId; }
    public String getNetworkName() { return networkName; }
    public double getRevenue() { return revenue; }
    /**
     * Always INTERSTITIAL here; the SDK reports each ad's own format.
     */
    public MaxAdFormat getFormat() { return MaxAdFormat.INTERSTITIAL; }
    public String getPlacement() { return ""; }
    public String getNetworkPlacement() { return ""; }
}
