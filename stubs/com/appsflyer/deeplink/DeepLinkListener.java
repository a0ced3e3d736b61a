// Stand-in for the AppsFlyer SDK's deep link listener (the SDK is not served).
package com.appsflyer.deeplink;

public interface DeepLinkListener {
    void onDeepLinking(DeepLinkResult result);
}
