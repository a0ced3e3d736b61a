/*
 * Shared helpers for the tests: starting the game as the launcher does, reading the engine's calls
 * and running the main looper. The engine's calls are the messages logged under the "MahjongLib"
 * tag, so tests clear ShadowLog to start from an empty list.
 */
package com.garnolia.mahjongfree;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** What the tests share: the game started as the system starts it, the engine's calls, the main looper. */
public final class Game {
   private Game() {
   }

   /** The launcher's intent for the game. */
   public static Intent launchIntent() {
      // This is null if the package has no launcher activity; LaunchTest checks that it is not.
      return RuntimeEnvironment.getApplication().getPackageManager()
              .getLaunchIntentForPackage("com.garnolia.mahjongfree");
   }

   /** The game started through its launcher intent, taken to resumed. */
   public static ActivityController<MahjongFree> launch() {
      return launch(launchIntent());
   }

   /** The game started with the intent, taken to resumed. */
   public static ActivityController<MahjongFree> launch(Intent intent) {
      // setup() takes the activity through create, start, post-create, resume and visible.
      return Robolectric.buildActivity(MahjongFree.class, intent).setup();
   }

   /** The calls the engine heard, in order. */
   public static List<String> engineCalls() {
      // A new list built from the log on each call, so later calls do not change a list already
      // returned.
      return ShadowLog.getLogsForTag("MahjongLib").stream().map(l -> l.msg).collect(Collectors.toList());
   }

   /** Runs what is due on the main looper. */
   public static void idleMain() {
      // Runs only tasks that are due now; delayed tasks wait until the clock is moved, as with
      // idleFor.
      shadowOf(Looper.getMainLooper()).idle();
   }
}
