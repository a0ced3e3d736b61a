/*
 * Keeps the last Activity passed to Init in a static field.
 */
package com.garnolia.mahjong.lib;

import android.app.Activity;

public class UserTexture {
    private static Activity activity;

    public static void Init(Activity activity) {
        UserTexture.activity = activity;
    }
}
