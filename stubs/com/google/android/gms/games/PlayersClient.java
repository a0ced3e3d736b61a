// Stand-in for the Play Games players client, which is not served: the signed-in player's id.
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.tasks.Task;

public class PlayersClient {
    public Task<String> getCurrentPlayerId() {
        return Games.call(() -> GoogleSignIn.getLastSignedInAccount(null).getId());
    }
}
