// Stand-in for the Amazon ad SDK (not rebuilt): a bid request's result.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onSuccess(DTBAdResponse response);
    void onFailure(AdError error);
}
