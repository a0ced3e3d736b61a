// Stand-in for the AppLovin ad SDK (not rebuilt): its settings.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkSettings {
    private boolean muted;

    public AppLovinSdkSettings(Context context) {
    }

    public void setMuted(boolean muted) { this.muted = muted; }
}
