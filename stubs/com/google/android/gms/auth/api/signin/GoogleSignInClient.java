// Stand-in for the Google sign-in client, which is not served: signs the local player in and out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    static final String EXTRA_ACCOUNT = "account";

    GoogleSignInClient() {}

    /** The sign-in screen; handed back as its result, the intent carries the account. */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").putExtra(EXTRA_ACCOUNT, GoogleSignIn.PLAYER);
    }

    /**
     * Succeeds even for a player who never signed in, unlike the real client, which then fails
     * with SIGN_IN_REQUIRED.
     */
    public Task<GoogleSignInAccount> silentSignIn() {
        int status = GoogleSignIn.failStatus;
        return status != 0 ? Tasks.forException(new ApiException(new Status(status)))
                : Tasks.forResult(GoogleSignIn.signIn(GoogleSignIn.PLAYER));
    }

    public Task<Void> signOut() {
        GoogleSignIn.account = null;
        return Tasks.forResult(null);
    }
}
