// Stand-in for a Play Games achievement, which is not served: its steps and state as loaded.
package com.google.android.gms.games.achievement;

public class Achievement {
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;
    private final String id;
    private final int currentSteps;
    private final int totalSteps;
    private final boolean unlocked;

    /** totalSteps 0 makes a standard achievement, more an incremental one. */
    public Achievement(String id, int currentSteps, int totalSteps, boolean unlocked) {
        this.id = id;
        this.currentSteps = currentSteps;
        this.totalSteps = totalSteps;
        this.unlocked = unlocked;
    }

    public String getAchievementId() { return id; }

    public int getType() { return totalSteps > 0 ? TYPE_INCREMENTAL : TYPE_STANDARD; }

    public int getCurrentSteps() { return currentSteps; }

    public int getTotalSteps() { return totalSteps; }

    /**
     * Never reports a hidden state here; a real achievement can also be STATE_HIDDEN.
     */
    public int getState() { return unlocked ? STATE_UNLOCKED : STATE_REVEALED; }
}
