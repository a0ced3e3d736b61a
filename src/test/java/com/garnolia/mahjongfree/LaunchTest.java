/*
 * Launches the game through its launcher intent and takes it to resumed. It then checks that the
 * engine's surface view is in the layout, that the renderer was set up, that lifecycle calls
 * reached the engine in order, and that Mahjong holds this activity. The engine calls and the view
 * tree are printed for inspection.
 */
package com.garnolia.mahjongfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.garnolia.mahjong.R;
import com.garnolia.mahjong.lib.MahjongSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;


/**
 * The start: launches the game through its launcher intent, takes it to resumed and prints the
 * engine's calls and the activity's views.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
   @Test
   public void launcherIntentStartsTheGameAndTheEngine() {
      Intent launch = Game.launchIntent();
      assertNotNull(launch);
      ActivityController<MahjongFree> controller = Game.launch(launch);
      MahjongFree game = controller.get();

      // The surface the engine draws on must be the game's own view class.
      View view = game.findViewById(R.id.glsurface);
      assertTrue(view instanceof MahjongSurfaceView);
      List<String> calls = Game.engineCalls();
      for (String call : calls) {
         System.out.println("engine: " + call);
      }
      print(game.getWindow().getDecorView(), "");

      // The InitRenderer argument must end with a slash.
      assertTrue(calls.stream().anyMatch(c -> c.startsWith("InitRenderer(") && c.endsWith("/)")));
      // indexOf gives -1 for a missing call, so this check alone would pass without OnStart; the
      // next line covers that case.
      assertTrue(calls.indexOf("OnStart()") < calls.indexOf("OnResume()"));
      assertTrue(calls.indexOf("OnStart()") >= 0);
      // Mahjong's static instance must be this launched activity.
      assertEquals(game, com.garnolia.mahjong.lib.Mahjong.GetInstance());
   }

   /**
    * Prints the view tree depth first, two spaces deeper per level, with the resource name for
    * views whose id is above 0.
    */
   private static void print(View view, String indent) {
      System.out.println("view: " + indent + view.getClass().getName()
              + (view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : ""));
      if (view instanceof ViewGroup) {
         for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
         }
      }
   }
}
