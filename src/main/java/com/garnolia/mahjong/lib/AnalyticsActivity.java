package com.garnolia.mahjong.lib;

import android.app.Activity;

/** Base activity class that logs activity events to event logger. */
public class AnalyticsActivity extends Activity {
    @Override
    public void onPause() {
        super.onPause();
        // The concrete subclass name is used, so each screen is logged under its own name.
        EventLogger.Get().onPause(getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        EventLogger.Get().onResume(getClass().getSimpleName());
    }
}
