// Stand-in for the Amazon ad SDK (not rebuilt): why a bid failed.
package com.amazon.device.ads;

public class AdError {
    public final String message;

    public AdError(String message) { this.message = message; }
}
