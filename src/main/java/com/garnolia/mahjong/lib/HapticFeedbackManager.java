/*
 * Plays a short selection tick on a view. The constructor stores the view in a static field, so
 * the view of the most recently constructed instance is used, and one instance must exist before
 * PerformSelectionFeedback.
 */
package com.garnolia.mahjong.lib;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.HapticFeedbackConstants;
import android.view.View;

public class HapticFeedbackManager
{
	private static final String TAG = "HapticFeedbackManager";
	private static View mView;

	public HapticFeedbackManager(View view)
	{
		mView = view;
	}

	public static void PerformSelectionFeedback()
    {
		// API 29 and up plays the predefined tick effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			Vibrator v = (Vibrator)mView.getContext().getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK));
		}
		else
		{
			mView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
		}
    }
}
