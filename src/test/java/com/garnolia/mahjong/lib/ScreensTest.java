/*
 * Checks the game's own screens for high scores, achievements, leaderboards and help. Engine calls
 * such as ShowAchievementsWithSignInIfNecessary post an activity start to the main looper.
 * opened() runs that post, checks which activity was asked for and builds it from the same intent,
 * so the screen gets the extras the game put in. The row helpers read list entries from even child
 * indices. The help test holds the looper clock to see the anchor load only after a delay.
 */
package com.garnolia.mahjong.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnolia.mahjong.R;
import com.garnolia.mahjongfree.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.time.Duration;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /** Runs the posted start on the UI thread and builds the screen it started. */
    static <T extends Activity> ActivityController<T> opened(Activity game, Class<T> cls) {
        // Without idling, the start is still queued and getNextStartedActivity would find nothing.
        Game.idleMain();
        Intent next = shadowOf(game).getNextStartedActivity();
        // Fails at once if the game started some other screen.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next);
    }

    static String text(ViewGroup list, int row, int line) {
        ViewGroup labels = (ViewGroup) ((ViewGroup) list.getChildAt(2 * row)).getChildAt(1);
        return ((TextView) labels.getChildAt(line)).getText().toString();
    }

    /**
     * Child 0 of a row is its icon.
     */
    static Bitmap icon(ViewGroup list, int row) {
        ImageView v = (ImageView) ((ViewGroup) list.getChildAt(2 * row)).getChildAt(0);
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    /**
     * The resource's bitmap, compared pixel by pixel with the row icons through sameAs.
     */
    static Bitmap drawable(Activity a, int id) {
        return ((BitmapDrawable) a.getDrawable(id)).getBitmap();
    }

    @Test
    public void highScoresShowPointsAndDollars() {
        // The standard score is shown as points, the vegas score as dollars with a leading $.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HighScoresActivity.class)
                .putExtra("standard", 1234).putExtra("vegas", 56);
        Activity a = Robolectric.buildActivity(HighScoresActivity.class, i).setup().get();
        assertEquals("1234 points", ((TextView) a.findViewById(R.id.standard_score_label)).getText().toString());
        assertEquals("$56", ((TextView) a.findViewById(R.id.vegas_score_label)).getText().toString());
    }

    @Test
    public void achievementsScreenShowsEngineAchievements() {
        Activity game = Game.launch().get();
        // Only "standard" is activated, so the first row shows its own icon and the second row the
        // locked icon.
        ScoresWithoutGPG.ActivateAchievement("standard");
        ScoresWithoutGPG.ShowAchievementsWithSignInIfNecessary();
        Activity a = opened(game, AchievementsActivity.class).setup().get();
        ViewGroup list = a.findViewById(R.id.achievement_list);
        assertEquals(6, list.getChildCount());
        assertEquals("Standard win", text(list, 0, 0));
        assertEquals("Win a standard game", text(list, 0, 1));
        assertEquals("Vegas win", text(list, 1, 0));
        assertTrue(icon(list, 0).sameAs(drawable(a, R.drawable.standard)));
        assertTrue(icon(list, 1).sameAs(drawable(a, R.drawable.locked)));

        // Each show starts a new screen. After all three are activated, every row shows its own
        // icon.
        ScoresWithoutGPG.ActivateAchievement("vegas");
        ScoresWithoutGPG.ActivateAchievement("daily");
        ScoresWithoutGPG.ShowAchievementsWithSignInIfNecessary();
        list = opened(game, AchievementsActivity.class).setup().get().findViewById(R.id.achievement_list);
        int[] icons = {R.drawable.standard, R.drawable.vegas, R.drawable.daily};
        for (int row = 0; row < icons.length; row++)
            assertTrue(icon(list, row).sameAs(drawable(a, icons[row])));
    }

    @Test
    public void leaderboardsScreenShowsStoredScores() {
        Activity game = Game.launch().get();
        // Clearing the stored scores makes every board other than fastest time show "---".
        game.getSharedPreferences("leaderboards", 0).edit().clear().commit();
        // false keeps the lowest time. 125900 ms is 125.9 s, which is 2 minutes and 5.9 seconds
        // and is shown as 02:05, so the fraction is dropped.
        ScoresWithoutGPG.SubmitLeaderboardScore("fastest_time", 125900, false, 1, 2);
        ScoresWithoutGPG.ShowLeaderboardsWithSignInIfNecessary();
        ViewGroup list = opened(game, LeaderboardsActivity.class).setup().get().findViewById(R.id.achievement_list);
        // Four children for two boards.
        assertEquals(4, list.getChildCount());
        assertEquals("Standard score", text(list, 0, 0));
        assertEquals("---", text(list, 0, 1));
        assertEquals("Fastest time", text(list, 1, 0));
        assertEquals("02:05", text(list, 1, 1));
    }

    @Test
    public void helpPageOpensOnTheFileThenTheAnchor() throws Exception {
        String file = "file:///android_asset/Help/help.html";
        Activity game = Game.launch().get();
        // An empty anchor loads the help file with no fragment.
        Mahjong.ShowHelpPage("");
        HelpPage help = opened(game, HelpPage.class).setup().get();
        assertEquals(file, shadowOf(webView(help)).getLastLoadedUrl());
        // The help page counts as a showing web view until back is pressed.
        assertTrue(Mahjong.IsWebViewShowing());
        help.onBackPressed();
        assertFalse(Mahjong.IsWebViewShowing());

        Mahjong.ShowHelpPage("matching");
        // Only created: the later steps of setup() move the clock.
        help = opened(game, HelpPage.class).create().get();
        WebView web = webView(help);
        assertEquals(file, shadowOf(web).getLastLoadedUrl());
        // The anchor load is delayed: at 399 ms the bare file is still loaded, and at 400 ms the
        // #matching load happens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(399));
        assertEquals(file, shadowOf(web).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(file + "#matching", shadowOf(web).getLastLoadedUrl());
        help.onBackPressed();

        // Every anchor the engine may ask for must exist in the asset, so a renamed id fails here.
        try (InputStream in = help.getAssets().open("Help/help.html")) {
            // The \A delimiter makes the whole stream one token.
            String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            for (String anchor : new String[] {"top", "goal", "matching", "stuck", "daily", "scores"})
                assertTrue(anchor, page.contains("id=\"" + anchor + "\""));
        }
    }

    /**
     * The help page's WebView is the first child of its content view.
     */
    static WebView webView(Activity a) {
        return (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }
}
