// Stand-in for the AppsFlyer SDK's deep link result (the SDK is not served): FOUND with the link,
// or NOT_FOUND. With no server there is no ERROR result, so Error has no values.
package com.appsflyer.deeplink;

public class DeepLinkResult {
    public enum Status { FOUND, NOT_FOUND, ERROR }

    public enum Error {}

    private final DeepLink deepLink;

    public DeepLinkResult(DeepLink deepLink) {
        this.deepLink = deepLink;
    }

    public Status getStatus() {
        return deepLink == null ? Status.NOT_FOUND : Status.FOUND;
    }

    /**
     * Always null here, unlike the AppsFlyer SDK, which gives the failure reason when the status
     * is ERROR.
     */
    public Error getError() {
        return null;
    }

    public DeepLink getDeepLink() {
        return deepLink;
    }
}
