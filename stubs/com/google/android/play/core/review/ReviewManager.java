// Stand-in for Play In-App Review (an app-store service, not served): the request gives a review
// info and the launch completes, both as completed Tasks, and each is logged.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {
    private static final String TAG = "ReviewManager";
    private final String packageName;

    ReviewManager(Context context) {
        packageName = context.getPackageName();
    }

    public Task<ReviewInfo> requestReviewFlow() {
        Log.i(TAG, "Review flow requested for " + packageName);
        return Tasks.forResult(new ReviewInfo());
    }

    /**
     * Only logs here; the real call may show the store's review dialog.
     */
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.i(TAG, "Review flow launched from " + activity.getClass().getSimpleName());
        return Tasks.forResult(null);
    }
}
