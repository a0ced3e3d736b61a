// Stand-in for Play In-App Review (an app-store service, not served): leave to show a review flow.
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }
}
