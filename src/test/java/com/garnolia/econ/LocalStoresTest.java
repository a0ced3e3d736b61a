/*
 * Checks the key-value stores that the launched free game uses. LocalSnapshot reports every write
 * to the engine as a logged call. SharedPrefsWrapper works over a named preferences file, and two
 * static Prefs classes complete the set. Each test launches the game first so the stores are set
 * up. Engine calls pile up across the test, so assertions look for calls being contained rather
 * than for exact lists.
 */
package com.garnolia.econ;

import static org.junit.Assert.*;

import com.garnolia.mahjong.lib.Mahjong;
import com.garnolia.mahjong.lib.Prefs;
import com.garnolia.mahjongfree.Game;
import com.garnolia.mahjongfree.MahjongFree;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The local stores as the launched free game sets them up. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoresTest {
    @Test
    public void localSnapshotKeepsValuesAndTellsTheEngine() {
        Game.launch();
        // A long write is reported as an integral change plus a generic value change. A bool write
        // is reported as integral 1, as the expected list shows.
        LocalSnapshot.setLong("ls_n", 5);
        LocalSnapshot.setBool("ls_b", true);
        assertTrue(Game.engineCalls().containsAll(List.of("IntegralChangedExternally(ls_n, 5)",
                "ValueChangedExternally(ls_n)", "IntegralChangedExternally(ls_b, 1)")));
        assertEquals(5, LocalSnapshot.longForKey("ls_n"));
        assertTrue(LocalSnapshot.boolForKey("ls_b"));

        // Holds all 256 byte values, 0 through 255, so that any byte changed on the round trip
        // would fail the array comparison.
        byte[] all = new byte[256];
        for (int i = 0; i < 256; i++) all[i] = (byte) i;
        LocalSnapshot.setBytes("ls_bytes", all);
        assertArrayEquals(all, LocalSnapshot.getBytes("ls_bytes"));

        LocalSnapshot.appendToStringArray("ls_arr", "a");
        LocalSnapshot.appendToStringArray("ls_arr", "b");
        // The repeated "a" is not appended again. The two stored entries are joined with "~~", so
        // "a" then "b" reads back as the single string "a~~b".
        LocalSnapshot.appendToStringArray("ls_arr", "a");
        assertEquals("a~~b", LocalSnapshot.stringForKey("ls_arr"));
        assertArrayEquals(new String[] {"a", "b"}, LocalSnapshot.stringArrayForKey("ls_arr"));
        assertTrue(Game.engineCalls().contains("StringArrayChangedExternally(ls_arr, [a, b])"));
        LocalSnapshot.clearStringArray("ls_arr");
        assertFalse(LocalSnapshot.isInStringArray("ls_arr", "a"));

        // destroyAllData removes every key, so hasValue turns false even for the long written at
        // the start of the test.
        LocalSnapshot.destroyAllData();
        assertFalse(LocalSnapshot.hasValue("ls_n"));
    }

    @Test
    public void sharedPrefsWrapperReadsLongsAsBoolsAndBack() {
        SharedPrefsWrapper w = new SharedPrefsWrapper(Game.launch().get(), "spw_test");
        w.setLong("l", 2);
        w.setBool("b", true);
        // Any nonzero long reads back as true, and true reads back as long 1. Below, zero and
        // false map onto each other the same way.
        assertTrue(w.getBool("l"));
        assertEquals(1, w.getLong("b"));
        w.setLong("l", 0);
        w.setBool("b", false);
        assertFalse(w.getBool("l"));
        assertEquals(0, w.getLong("b"));
        w.setStringArray("arr", new String[] {"x", "y"});
        w.appendToStringArray("arr", "z");
        assertArrayEquals(new String[] {"x", "y", "z"}, w.getStringArray("arr"));
    }

    @Test
    public void prefsKeepValuesAcrossANewWrapper() {
        Game.launch();
        Prefs.saveLong("pr_long", 7);
        Prefs.saveBool("pr_bool", true);
        Prefs.saveString("pr_str", "v");
        Prefs.SetOSVersionInfo(new String[] {"14", "35"});
        com.garnolia.bb.Prefs.saveString("bb_str", "w");
        // A second launch builds a new activity, so each value read after it must have come from
        // storage, not from the first activity.
        MahjongFree again = Game.launch().get();
        assertEquals(7, Prefs.loadLong("pr_long"));
        assertTrue(Prefs.loadBool("pr_bool") && Prefs.getValueIsSet("pr_str"));
        assertEquals("v", Prefs.loadString("pr_str"));
        assertArrayEquals(new String[] {"14", "35"}, Prefs.GetOSVersionInfo());
        assertEquals("w", com.garnolia.bb.Prefs.loadString("bb_str"));

        // Init rejects null with a RuntimeException. Re-initialising with the game's file under
        // Mahjong.SHARED_PREFS_NAME still finds "w", so bb.Prefs stored it in that same file.
        assertThrows(RuntimeException.class, () -> com.garnolia.bb.Prefs.Init(null));
        com.garnolia.bb.Prefs.Init(again.getSharedPreferences(Mahjong.SHARED_PREFS_NAME, 0));
        assertEquals("w", com.garnolia.bb.Prefs.loadString("bb_str"));
    }
}
