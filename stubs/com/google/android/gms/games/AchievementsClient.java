// Stand-in for the Play Games achievements client, which is not served: unlocks and steps the
// achievements defined through Games.addAchievement.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

public class AchievementsClient {
    private static Achievement find(String id) throws Exception {
        Achievement achievement = Games.achievements.get(id);
        if (achievement == null) throw Games.error(CommonStatusCodes.DEVELOPER_ERROR);
        return achievement;
    }

    public Task<Void> unlockImmediate(String id) {
        return Games.call(() -> {
            int total = find(id).getTotalSteps();
            Games.achievements.put(id, new Achievement(id, total, total, true));
            return null;
        });
    }

    /** Steps never go down; reaching the total unlocks. The result tells if this call unlocked it. */
    public Task<Boolean> setStepsImmediate(String id, int steps) {
        return Games.call(() -> {
            Achievement a = find(id);
            int total = a.getTotalSteps();
            if (total == 0) throw Games.error(CommonStatusCodes.DEVELOPER_ERROR);
            int now = Math.min(Math.max(steps, a.getCurrentSteps()), total);
            Games.achievements.put(id, new Achievement(id, now, total, now == total));
            return now == total && a.getState() != Achievement.STATE_UNLOCKED;
        });
    }

    /**
     * forceReload is ignored; the real client uses it to bypass its local cache.
     */
    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        return Games.call(() -> new AnnotatedData<>(new AchievementBuffer(new ArrayList<>(Games.achievements.values()))));
    }

    public Task<Intent> getAchievementsIntent() {
        return Games.call(() -> new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }
}
