// Stand-in for the BidMachine ad SDK (not rebuilt): why a request, load or show failed.
package io.bidmachine.utils;

public class BMError {
    public final String message;

    public BMError(String message) { this.message = message; }
}
