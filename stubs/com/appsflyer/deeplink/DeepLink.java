// Stand-in for the AppsFlyer SDK's deep link (the SDK is not served): carries af_sub1.
package com.appsflyer.deeplink;

public class DeepLink {
    private final String afSub1;

    public DeepLink(String afSub1) {
        this.afSub1 = afSub1;
    }

    public String getAfSub1() {
        return afSub1;
    }
}
