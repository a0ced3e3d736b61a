/*
 * Application class: it loads the native library when the class loads and installs multidex in
 * attachBaseContext. In onCreate it stores itself as the static instance, builds the shared
 * Helpshift config map aConfig and installs Helpshift with it, then creates the
 * CustomerSupportManager singleton so its event listener is registered.
 */
package com.garnolia.mahjong.lib;

import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.garnolia.mahjong.R;
import com.helpshift.Helpshift;
import com.helpshift.UnsupportedOSVersionException;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class GarnoliaApp extends Application {
    private static final String TAG = "GarnoliaApp";

    private static GarnoliaApp instance;

    /**
     * Shared mutable Helpshift configuration, built in onCreate; CustomerSupportManager later adds
     * customIssueFields to it and passes it to its SDK calls.
     */
    public static Map<String, Object> aConfig;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can load from then on.
        MultiDex.install(this);
    }

    static {
        // Runs when the class is first loaded, before onCreate, so the library is loaded before
        // any native call.
        System.loadLibrary("MahjongLib");
    }

    static public GarnoliaApp Get() {
        return instance;
    }

    public static Context getContext() {
        // Throws NullPointerException if called before onCreate has set instance.
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/garnolia/mahjong/lib/GarnoliaApp;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);

        // Set before the rest of onCreate runs, so Get and getContext work during Helpshift setup.
        instance = this;
        super.onCreate();

        aConfig = new HashMap<>();
        aConfig.put("notificationIcon", R.drawable.ic_stat_name);
        aConfig.put("notificationLargeIcon", R.drawable.ic_stat_name);
        aConfig.put("notificationSoundId", R.raw.silence_v1);
        aConfig.put("enableInAppNotification", true);
        aConfig.put("screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // If the OS version is unsupported, install throws before CustomerSupportManager.Get(), so
        // the listener is registered only when a later static call reaches Get.
        try {
            Helpshift.install(this, "garnolia_platform_20211102224557494-45a9fb4b4613531",
                    "garnolia.helpshift.com", aConfig);
            CustomerSupportManager.Get();
        } catch (UnsupportedOSVersionException ex) {
            Log.e(TAG, "unsupported os version : ", ex);
        }
    }
}
