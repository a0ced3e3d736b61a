/*
 * Builds an achievements list screen from four parallel arrays in the launching intent's extras:
 * titles, descriptions, drawable identifiers and earned flags. For each entry it adds a row with
 * an icon and two text lines, then a thin gray divider, to the achievement_list container. Sizes
 * and padding scale with a base dimension derived from the display metrics, and pause and resume
 * logging comes from AnalyticsActivity.
 */
package com.garnolia.mahjong.lib;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnolia.mahjong.R;

public class AchievementsActivity extends AnalyticsActivity {

    /**
     * Looks the name up, lowercased, among this package's drawables, so "Winner" finds "winner";
     * getIdentifier returns 0 when no such resource exists.
     */
    public int getResourceID(String name) {
        Resources resources = getResources();
        return resources.getIdentifier(name.toLowerCase(), "drawable", getPackageName());
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.achievements);

        DisplayMetrics dm = getApplicationContext().getResources()
                .getDisplayMetrics();
        // Geometric mean of horizontal and vertical dpi times scaledDensity. With 320 dpi on both
        // axes and scaledDensity 2, baseDim is 640, giving 128 px icons, 12 px padding and a 3 px
        // divider.
        double baseDim = (float) Math.sqrt(dm.xdpi * dm.ydpi) * dm.scaledDensity;
        LinearLayout holder = findViewById(R.id.achievement_list);

        // The achieved array sets the row count, so all four extras must be present and the other
        // three at least as long.
        String[] titles = getIntent().getExtras().getStringArray("titles");
        String[] descriptions = getIntent().getExtras().getStringArray(
                "descriptions");
        String[] identifiers = getIntent().getExtras().getStringArray(
                "identifiers");
        boolean[] achievementStates = getIntent().getExtras().getBooleanArray(
                "achieved");
        for (int i = 0; i < achievementStates.length; i++) {
            TextView achievement = new TextView(getApplicationContext());
            achievement.setText(titles[i]);
            achievement.setTextAppearance(getApplicationContext(),
                    android.R.style.TextAppearance_Medium);
            achievement.setTextColor(getResources()
                    .getColor(android.R.color.white));

            TextView achievementDescription = new TextView(
                    getApplicationContext());
            achievementDescription.setText(descriptions[i]);
            achievementDescription.setTextAppearance(getApplicationContext(),
                    android.R.style.TextAppearance_Small);
            achievementDescription.setTextColor(getResources()
                    .getColor(android.R.color.white));

            LinearLayout achievementInfo = new LinearLayout(
                    getApplicationContext());
            achievementInfo.setOrientation(LinearLayout.VERTICAL);
            achievementInfo.addView(achievement);
            achievementInfo.addView(achievementDescription);
            // Left padding only, to separate the text from the icon.
            achievementInfo.setPadding((int) (0.02 * baseDim), 0, 0, 0);

            ImageView icon = new ImageView(getApplicationContext());
            icon.setAdjustViewBounds(true);
            // Equal minimum and maximum sizes hold the icon at a fixed square size.
            icon.setMinimumHeight((int) (0.20 * baseDim));
            icon.setMinimumWidth((int) (0.20 * baseDim));
            icon.setMaxHeight((int) (0.20 * baseDim));
            icon.setMaxWidth((int) (0.20 * baseDim));
            // Earned entries show their own drawable, the rest a shared locked image.
            if (achievementStates[i] == true) {
                icon.setImageResource(getResourceID(identifiers[i]));
            } else {
                icon.setImageResource(R.drawable.locked);
            }

            // LinearLayout defaults to horizontal orientation, so the icon sits left of the text
            // column.
            LinearLayout record = new LinearLayout(getApplicationContext());
            record.addView(icon);
            record.addView(achievementInfo);
            int padding = (int) (0.02 * baseDim);
            record.setPadding(padding, padding, padding, padding);

            holder.addView(record);

            View bar = new View(getApplicationContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (0.005 * baseDim));
            bar.setLayoutParams(params);
            bar.setBackgroundResource(android.R.color.darker_gray);
            holder.addView(bar);
        }
    }
}
