package com.garnolia.bb;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.HapticFeedbackConstants;
import android.view.View;

public class HapticFeedbackManager {

    private static final String TAG = "HapticFeedbackManager";
    private static View mView;


    /**
     * Sets the static view used by all instances, so the last one constructed wins. One must exist
     * before PerformSelectionFeedback runs.
     */
    public HapticFeedbackManager(View view) {
        HapticFeedbackManager.mView = view;
    }

    public static void PerformSelectionFeedback() {
        // Order of checks for haptic feedback:
        //   One: Use predefined effect on Android Q and later
        //   Two: Use haptic feedback performHapticFeedback

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Vibrator vibrator = (Vibrator) mView.getContext().getSystemService(Context.VIBRATOR_SERVICE);

            // Use predefined haptic feedback
            vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK));

        } else {
            // Use haptic feedback performHapticFeedback
            mView.performHapticFeedback(
                    HapticFeedbackConstants.KEYBOARD_TAP
            );

        }

    }
}
