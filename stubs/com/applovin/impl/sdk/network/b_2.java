// Stand-in for an AppLovin ad SDK internal z_2 needs (not rebuilt): a request's result.
package com.applovin.impl.sdk.network;

public class b_2 {
    public interface d<T> {
        void a(T response, int code);
        void a(int errorCode, String errorMessage, T errorResponse);
    }
}
