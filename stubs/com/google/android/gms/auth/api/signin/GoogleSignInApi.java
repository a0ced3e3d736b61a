// Stand-in for Auth.GoogleSignInApi, which is not served: reads the account that the sign-in
// screen's result intent carries; none means the sign-in failed.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInApi {
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(GoogleSignInClient.EXTRA_ACCOUNT);
        return new GoogleSignInResult(id == null ? null : GoogleSignIn.signIn(id));
    }
}
