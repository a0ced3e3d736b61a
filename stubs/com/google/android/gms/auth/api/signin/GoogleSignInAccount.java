// Stand-in for a Google account, which is not served: the local player's id.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;

    GoogleSignInAccount(String id) { this.id = id; }

    public String getId() { return id; }
}
