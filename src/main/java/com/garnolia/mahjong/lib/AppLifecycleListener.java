/*
 * Forwards app-wide start and stop lifecycle events to native code as foreground and background
 * notifications.
 */
package com.garnolia.mahjong.lib;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

class AppLifecycleListener implements DefaultLifecycleObserver {
    @Override
    public void onStart(LifecycleOwner owner){
        Native.OnAppForeground();
    }

    @Override
    public void onStop(LifecycleOwner owner){
        Native.OnAppBackground();
    }
}
