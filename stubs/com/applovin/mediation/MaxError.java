// Stand-in for the AppLovin MAX ad SDK (not rebuilt): why a load or show failed.
package com.applovin.mediation;

public class MaxError {
    public final int code;
    public final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
