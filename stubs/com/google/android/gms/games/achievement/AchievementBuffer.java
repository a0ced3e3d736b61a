// Stand-in for a Play Games achievement buffer, which is not served: a list, empty once released.
package com.google.android.gms.games.achievement;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AchievementBuffer implements Iterable<Achievement> {
    private List<Achievement> achievements;

    public AchievementBuffer(List<Achievement> achievements) { this.achievements = achievements; }

    @Override
    public Iterator<Achievement> iterator() { return achievements.iterator(); }

    public void release() { achievements = Collections.emptyList(); }
}
