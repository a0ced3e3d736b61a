// Stand-in for the Play Games client, which is not served: where pop-ups show.
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.tasks.Task;

public class GamesClient {
    public Task<Void> setViewForPopups(View view) {
        return Games.call(() -> {
            Games.viewForPopups = view;
            return null;
        });
    }
}
