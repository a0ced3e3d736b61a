/*
 * Drives the launched MahjongFree through its ActivityController and checks the engine calls each
 * event produces, often along with the thread that made them. clearCalls empties the log and
 * stamps each entry with the current thread's name, so onGl can tell which calls ran on the GL
 * thread. glBarrier waits for the GL thread before calls queued there are checked. Dialog tests
 * close a dialog, then check which numbered engine callbacks were called or released.
 */
package com.garnolia.mahjong.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;

import com.garnolia.mahjong.R;
import com.garnolia.mahjongfree.Game;
import com.garnolia.mahjongfree.MahjongFree;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** The game screen as launched: lifecycle, input and dialogs reaching the engine. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
   private ActivityController<MahjongFree> game;

   @Before
   public void launch() {
      game = Game.launch();
      // Launch calls are cleared so that each test compares only the calls it caused.
      clearCalls();
   }

   // Each logged call's time is the name of the thread that made it.
   static void clearCalls() {
      ShadowLog.clear();
      // The time field carries the thread name so that onGl can read it back.
      ShadowLog.setTimeSupplier(() -> Thread.currentThread().getName());
   }

   static List<String> calls(String part) {
      return Game.engineCalls().stream().filter(m -> m.contains(part)).collect(Collectors.toList());
   }

   static boolean onGl(String call) {
      // True when a MahjongLib entry with exactly this message was logged on a thread whose name
      // starts with GLThread.
      return ShadowLog.getLogsForTag("MahjongLib").stream()
              .anyMatch(l -> l.msg.equals(call) && l.timeString.startsWith("GLThread"));
   }

   private void glBarrier() {
      ((MahjongSurfaceView) game.get().findViewById(R.id.glsurface)).blockingRunOnGlThread(() -> {});
   }

   @Test
   public void lifecycleReachesTheEngine() {
      game.pause().stop();
      List<String> c = Game.engineCalls();
      // OnPause is made on the GL thread and comes before OnStop.
      assertTrue(c.toString(), onGl("OnPause()") && c.indexOf("OnPause()") < c.indexOf("OnStop()"));
      assertTrue(c.contains("OnAppBackground()"));

      clearCalls();
      game.restart().resume();
      c = Game.engineCalls();
      // OnRestart is present, and OnStart comes before OnResume.
      assertTrue(c.toString(), c.indexOf("OnRestart()") >= 0 && c.indexOf("OnStart()") < c.indexOf("OnResume()"));
      assertTrue(c.contains("OnAppForeground()"));

      clearCalls();
      game.get().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
      // Memory pressure releases unused resources, and that call runs on the GL thread.
      assertTrue(onGl("ReleaseUnusedResources()"));
      game.windowFocusChanged(true);
      assertFalse(Game.engineCalls().contains("OnStop()"));
      game.windowFocusChanged(false);
      // Gaining focus reports no OnStop, but losing focus does.
      assertTrue(Game.engineCalls().contains("OnStop()"));

      clearCalls();
      game.pause().stop().destroy();
      assertTrue(Game.engineCalls().contains("OnDestroy()"));
   }

   @Test
   public void pauseManagerNeedsAsManyUnrequestsAsRequests() {
      final int[] n = new int[2];
      PauseManager m = new PauseManager(new PauseManager.Pausable() {
         public void pause() { n[0]++; }
         public void unpause() { n[1]++; }
      });
      // An unrequest with no pending request still unpauses once.
      m.unrequestPause();
      assertEquals(1, n[1]);
      m.requestPause();
      m.requestPause();
      m.unrequestPause();
      // Two requests pause only once, and the first unrequest leaves the game paused.
      assertEquals(Arrays.toString(n), 1, n[0]);
      assertEquals(1, n[1]);
      m.unrequestPause();
      // The second unrequest balances the second request and unpauses.
      assertEquals(2, n[1]);
   }

   @Test
   public void darkModeIsToldOnlyWhenTheNightBitFlips() {
      Configuration night = new Configuration(game.get().getResources().getConfiguration());
      night.uiMode = (night.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | Configuration.UI_MODE_NIGHT_YES;
      game.configurationChange(night);
      // Setting the night bit turns dark mode on and produces one DarkModeChanged call.
      assertTrue(Mahjong.UseDarkMode());
      Configuration turned = new Configuration(night);
      turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
      game.configurationChange(turned);
      // The orientation change keeps the night bit, so no second call is made.
      assertEquals(Arrays.asList("DarkModeChanged()"), Game.engineCalls());

      turned.uiMode = (turned.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | Configuration.UI_MODE_NIGHT_NO;
      game.configurationChange(turned);
      assertFalse(Mahjong.UseDarkMode());
      // Clearing the night bit turns dark mode off and adds the second call.
      assertEquals(2, Game.engineCalls().size());
   }

   @Test
   public void safeAreaInsetsReachTheEngine() {
      View decor = game.get().getWindow().getDecorView();
      decor.dispatchApplyWindowInsets(new WindowInsets.Builder()
              .setSystemWindowInsets(Insets.of(10, 0, 20, 0)).build());
      // The first insets set system-window insets of 10 on the left and 20 on the right; this one
      // sets a cutout of 80 on top and 30 at the bottom. Each is reported once, and the last
      // argument is true only for the cutout.
      decor.dispatchApplyWindowInsets(new WindowInsets.Builder()
              .setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 30), null, null, null, null)).build());
      assertEquals(Arrays.asList("SafeAreaResize(10, 300, 24, 470, false)",
              "SafeAreaResize(0, 320, 80, 440, true)"), Game.engineCalls());
   }

   @Test
   public void inputReachesTheEngineOnTheGlThread() {
      View gl = game.get().findViewById(R.id.glsurface);
      for (int a : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL}) {
         // x is 10 + action. DOWN 0, MOVE 2, UP 1 and CANCEL 3 give x values of 10, 12, 11 and 13
         // in dispatch order.
         assertTrue(gl.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 10 + a, 20, 0)));
      }
      // A second-pointer down is not consumed and produces no engine call.
      assertFalse(gl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN, 1, 1, 0)));
      assertTrue(game.get().onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
      glBarrier();
      List<String> expected = Arrays.asList("ImplTouch(0, 10.0, 20.0)", "ImplTouch(2, 12.0, 20.0)",
              "ImplTouch(1, 11.0, 20.0)", "ImplTouch(3, 13.0, 20.0)", "MenuPressed()");
      assertEquals(expected, Game.engineCalls());
      assertTrue(expected.stream().allMatch(GameScreenTest::onGl));

      game.get().onBackPressed();
      glBarrier();
      Game.idleMain();
      // Back reaches the engine on the GL thread, and the activity then finishes.
      assertTrue(onGl("BackPressed()"));
      assertTrue(game.get().isFinishing());
   }

   private static AlertDialog shown() {
      // Idles so the dialog is shown, then returns the latest dialog after asserting that it is
      // visible.
      Game.idleMain();
      AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
      assertTrue(d.isShowing());
      return d;
   }

   @Test
   public void okDialogCallsBackOnceOnDismiss() {
      Mahjong.ShowOKDialog("Title", "Message", "OK", 42);
      AlertDialog d = shown();
      d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      Game.idleMain();
      d.dismiss();
      Game.idleMain();
      assertFalse(d.isShowing());
      // Clicking OK and then dismissing calls handle 42 once, not once for each event.
      assertEquals(Arrays.asList("CallCppStdFunction(42)"), calls("Cpp"));
   }

   @Test
   public void yesNoDialogCallsOneAndReleasesTheOther() {
      Mahjong.ShowYesNoDialog("T", "M", "Yes", "No", 7, 8);
      shown().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      Game.idleMain();
      glBarrier();
      assertEquals(Arrays.asList("CallCppStdFunction(7)", "ReleaseCppStdFunction(8)"), calls("Cpp"));
      // Yes calls its own handle 7 and releases the No handle 8, both on the GL thread.
      assertTrue(onGl("CallCppStdFunction(7)") && onGl("ReleaseCppStdFunction(8)"));

      clearCalls();
      Mahjong.ShowYesNoDialog("T", "M", "Yes", "No", 9, 10);
      shown().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
      Game.idleMain();
      Mahjong.ShowYesNoDialog("T", "M", "Yes", "No", 11, 12);
      shown().cancel();
      Game.idleMain();
      glBarrier();
      // No calls 10 and releases 9. Cancelling is handled like No, calling 12 and releasing 11.
      assertEquals(Arrays.asList("CallCppStdFunction(10)", "ReleaseCppStdFunction(9)",
              "CallCppStdFunction(12)", "ReleaseCppStdFunction(11)"), calls("Cpp"));
   }
}
