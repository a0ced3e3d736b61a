/*
 * Keeps the host activity and app name in static fields for later calls and bridges to native
 * code. BrainstormInit hands the activity's asset manager to native code and then stores the
 * activity, store URL and name. RatingReminder needs that stored activity and runs the in-app
 * review flow as two chained asynchronous steps, only logging the outcome. The remaining methods
 * are native entry points.
 */
package com.garnolia.bb;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Log;

import com.google.android.play.core.review.ReviewInfo;

import com.google.android.play.core.review.ReviewManager;

import com.google.android.gms.tasks.Task;

public class Core {
    private static String appName;
    private static String appStoreUrl;
    private static Activity parentActivity;
    public static final String TAG = "Core";

    /**
     * Dereferences the activity at once, so a null activity throws before anything is stored.
     */
    public static void BrainstormInit(Activity __parentActivity,
                                      String __appStoreUrl, String appName) {
        SetAssetMgr(__parentActivity.getResources().getAssets());
        Init(__parentActivity, __appStoreUrl, appName);
    }

    public static void Init(Activity __parentActivity,
                            String __appStoreUrl, String __appName) {
        parentActivity = __parentActivity;
        appStoreUrl = __appStoreUrl;
        appName = __appName;
    }

    private static String RatingReminderMessage() {
        return "And we love our players!\nPlease share the love by rating " + appName + " on the Google Play Store.";
    }

    public static void RatingReminder() {

        // Requires Init or BrainstormInit first: parentActivity is read here and again when the
        // flow launches.
        ReviewManager manager = com.google.android.play.core.review.ReviewManagerFactory.create(parentActivity.getApplicationContext());

        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                Log.i(TAG, "In app review request received");
                ReviewInfo reviewInfo = task.getResult();
                // The second step can only start with the ReviewInfo from a successful request; a
                // failed request skips it.
                Task<Void> flow = manager.launchReviewFlow(parentActivity, reviewInfo);
                flow.addOnCompleteListener(flowResult -> {
                    // The flow has finished. This does not tell whether the review dialog
                    // was shown, so the app flow continues regardless of the result.
                    Log.i(TAG, "In app review flow finished. This does not necessarily mean that the dialog was shown. Look at comments in code for more details.");
                });
            } else {
                // There was some problem, continue regardless of the result.
                Log.i(TAG, "An error was encountered while requesting a review");
            }
        });
    }

    public static synchronized native void SetAssetMgr(AssetManager mgr);

    public static synchronized native void SetFileDir(String cacheDir);

    /**
     * Url delivers HTTP response bodies through this, always from a runnable on the GL thread; as
     * a static synchronized method it locks on the Core class.
     */
    public static synchronized native void CallCppStringFunction(long callbackId, String result);

    public static native void GenerateUserId();

    public static native String GetUserId();
}
