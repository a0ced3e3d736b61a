/*
 * Checks that every SoundEffectIDs Play method plays exactly its own clip at full volume, and that
 * selection feedback vibrates. The game is launched first so that the sound pool and the vibrator
 * exist. Reflection pairs each PlayX method with its getter X, so new effects are covered without
 * editing the test.
 */
package com.garnolia.mahjong.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import com.garnolia.mahjongfree.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Method;

/** Sounds and haptics of the running game. */
@RunWith(RobolectricTestRunner.class)
public class SoundsTest {
   @Test
   public void eachPlayMethodPlaysItsOwnClip() throws Exception {
      Game.launch();
      ShadowSoundPool pool = shadowOf(Sounds.soundPool);
      int plays = 0;
      // getMethods lists the public methods, including inherited ones; only those named with Play
      // are effects.
      for (Method m : SoundEffectIDs.class.getMethods()) {
         if (!m.getName().startsWith("Play")) continue;
         pool.clearPlayed();
         m.invoke(null);
         // Dropping the four letters of "Play" gives the getter's name: Playbutton gives button.
         int id = (Integer) SoundEffectIDs.class.getMethod(m.getName().substring(4)).invoke(null);
         int played = 0;
         // Summing over every id also fails a method that plays a wrong clip or an extra one.
         for (int other : SoundEffectIDs.Ids) played += pool.getResourcePlaybacks(other).size();
         assertEquals(m.getName(), 1, played);
         assertEquals(m.getName(), 1f, pool.getResourcePlaybacks(id).get(0).leftVolume, 0);
         plays++;
      }
      // Every id must have its own Play method.
      assertEquals(SoundEffectIDs.Ids.length, plays);

      pool.clearPlayed();
      // The system property turns effects off. It is cleared in finally so that other tests still
      // play sound.
      System.setProperty("MahjongLib.soundEffectsOff", "true");
      try {
         SoundEffectIDs.Playbutton();
      } finally {
         System.clearProperty("MahjongLib.soundEffectsOff");
      }
      assertEquals(0, pool.getResourcePlaybacks(SoundEffectIDs.button()).size());
   }

   @Test
   public void selectionFeedbackVibratesThroughTheGame() {
      Vibrator vibrator = (Vibrator) Game.launch().get().getSystemService(Context.VIBRATOR_SERVICE);
      HapticFeedbackManager.PerformSelectionFeedback();
      assertTrue(shadowOf(vibrator).isVibrating());
      vibrator.cancel();
      assertFalse(shadowOf(vibrator).isVibrating());
      // The vibrator was cancelled above, so this checks that the bb package's manager starts a
      // fresh vibration.
      com.garnolia.bb.HapticFeedbackManager.PerformSelectionFeedback();
      assertTrue(shadowOf(vibrator).isVibrating());
   }
}
