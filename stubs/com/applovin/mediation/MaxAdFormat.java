// Stand-in for the AppLovin MAX ad SDK (not rebuilt): an ad's format.
package com.applovin.mediation;

public class MaxAdFormat {
    /**
     * Only INTERSTITIAL here; the SDK has more formats.
     */
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER");
    private final String label;

    private MaxAdFormat(String label) { this.label = label; }

    public String getLabel() { return label; }
}
