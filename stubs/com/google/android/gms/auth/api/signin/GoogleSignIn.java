// Stand-in for Google sign-in, which is not served (it needs Google Play services): one local
// player, signed in or out in memory.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {
    static final String PLAYER = "local_player";
    static volatile GoogleSignInAccount account;
    /** Test-only: while non-zero, silent sign-in and game calls fail with this status code. */
    public static volatile int failStatus;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /**
     * Kept only in memory here, so it is null after a process restart, unlike the real one, which
     * persists the signed-in account.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return account;
    }

    static synchronized GoogleSignInAccount signIn(String id) {
        if (account == null || !account.getId().equals(id)) account = new GoogleSignInAccount(id);
        return account;
    }
}
