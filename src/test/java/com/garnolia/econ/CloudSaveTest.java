/*
 * Each test launches the game, signs in through GooglePlayGamesManager, and reads the cloud copy
 * straight from the SnapshotsClient under the name SavedGame0. Setters are expected to tell the
 * engine at once and to save once the main looper idles. Keys carry a prefix per test, such as
 * cs_m_ or cs_p_, because the store is static and shared by every test.
 */
package com.garnolia.econ;

import static org.junit.Assert.*;

import com.garnolia.mahjongfree.Game;
import com.garnolia.mahjongfree.MahjongFree;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** Cloud save through SnapshotWithLocalBackupStore, set up by a caller on the launched free game. */
@RunWith(RobolectricTestRunner.class)
public class CloudSaveTest {
    static boolean storeReady;
    MahjongFree game;
    GooglePlayGamesManager gpg;

    @Before
    public void launchAndSignIn() {
        // Reset before each launch because the failure test sets it to 8.
        GoogleSignIn.failStatus = 0;
        game = Game.launch().get();
        gpg = new GooglePlayGamesManager(game);
        gpg.initialSignIn();
        Game.idleMain();
        // Its events are static: set up once, as the one caller would.
        if (!storeReady) SnapshotWithLocalBackupStore.Init();
        storeReady = true;
    }

    SnapshotsClient snapshots() {
        return Games.getSnapshotsClient(game, GoogleSignIn.getLastSignedInAccount(game));
    }

    String cloud() {
        // Opens with create set to true and reads the whole contents as text in the platform
        // charset.
        return new String(snapshots().open("SavedGame0", true).getResult().getData().getSnapshotContents().readFully());
    }

    @Test
    public void setterSavesTheStoreToTheSnapshot() {
        SnapshotWithLocalBackupStore.setLong("cs_coins", 42);
        assertTrue(Game.engineCalls().contains("IntegralChangedExternally(cs_coins, 42)"));
        assertEquals(42, SnapshotWithLocalBackupStore.longForKey("cs_coins"));
        Game.idleMain();
        assertTrue(cloud(), cloud().contains("\"cs_coins\":42"));
    }

    @Test
    public void syncMergesThroughTheEngine() {
        SnapshotWithLocalBackupStore.setLong("cs_m_high", 50);
        Game.idleMain();
        Snapshot s = snapshots().open("SavedGame0", true).getResult().getData();
        // The snapshot conflicts with the local value on cs_m_high, adds cs_m_new and cs_m_name,
        // and sets a boolean, so the sync has every kind of case to merge.
        s.getSnapshotContents().writeBytes(("{\"cs_m_high\":40,\"cs_m_new\":7,\"cs_m_name\":\"there\","
                + "\"cs_m_flag\":true}").getBytes());
        snapshots().commitAndClose(s, new SnapshotMetadataChange.Builder().build());
        // from marks where this sync's engine calls begin, so calls made during setup are left
        // out.
        int from = Game.engineCalls().size();
        SnapshotWithLocalBackupStore.Sync();
        Game.idleMain();
        List<String> c = Game.engineCalls().subList(from, Game.engineCalls().size());
        // A conflict on an integer or a string goes to the engine to resolve, while a key found
        // only in the snapshot is taken as it is and reported as changed, as cs_m_new with 7
        // shows.
        assertTrue(c.containsAll(List.of("GetIntegralMergeConflictResolution(cs_m_high, 50, 40)",
                "GetStringMergeConflictResolution(cs_m_name, , there)", "IntegralChangedExternally(cs_m_new, 7)")));
        assertEquals(50, SnapshotWithLocalBackupStore.longForKey("cs_m_high"));
        assertEquals(7, SnapshotWithLocalBackupStore.longForKey("cs_m_new"));
        assertEquals("there", SnapshotWithLocalBackupStore.stringForKey("cs_m_name"));
        assertTrue(SnapshotWithLocalBackupStore.boolForKey("cs_m_flag"));
        // The merge kept a value the snapshot lacked, so the store was saved again.
        assertTrue(cloud(), cloud().contains("\"cs_m_high\":50"));
    }

    @Test
    public void changesDuringASaveAreSavedAfterIt() {
        SnapshotWithLocalBackupStore.setLong("cs_p_a", 1);
        SnapshotWithLocalBackupStore.appendToStringArray("cs_p_c", "x");
        SnapshotWithLocalBackupStore.appendToStringArray("cs_p_c", "x");
        Game.idleMain();
        assertTrue(cloud(), cloud().contains("\"cs_p_a\":1") && cloud().contains("\"cs_p_c\":\"x\""));

        // A sync during a save: once both and the follow-up save are done, a change still saves.
        SnapshotWithLocalBackupStore.setLong("cs_p_b", 1);
        // Sync is called straight after a setter, while that setter's save may still be running.
        SnapshotWithLocalBackupStore.Sync();
        Game.idleMain();
        SnapshotWithLocalBackupStore.setLong("cs_p_b", 3);
        Game.idleMain();
        assertTrue(cloud(), cloud().contains("\"cs_p_b\":3"));
    }

    @Test
    public void signedOutLoadAndSaveFailAndStayBalanced() {
        GoogleSignIn.getClient(game, null).signOut();
        SnapshotWithLocalBackupStore.setLong("cs_f_a", 3);
        SnapshotWithLocalBackupStore.Sync();
        Game.idleMain();
        gpg.initialSignIn();
        Game.idleMain();
        // With failStatus 8 the next save is expected to fail when it opens the snapshot, which is
        // the third failure logged.
        GoogleSignIn.failStatus = 8;
        SnapshotWithLocalBackupStore.setLong("cs_f_b", 4);
        Game.idleMain();
        GoogleSignIn.failStatus = 0;
        // Keeps only the last word of each Snapshot log message, which is the failure name, and
        // joins them in the order they were logged.
        String fails = ShadowLog.getLogsForTag("Snapshot").stream().map(l -> l.msg.replaceAll(".* ", ""))
                .collect(Collectors.joining(","));
        // The setter and the sync made while signed out each fail to connect, and then the failed
        // open follows.
        assertEquals("FAILED_TO_CONNECT,FAILED_TO_CONNECT,FAILED_TO_OPEN_SNAPSHOT", fails);
        // Nothing is left pending: the next change saves right away.
        SnapshotWithLocalBackupStore.setLong("cs_f_c", 5);
        Game.idleMain();
        assertTrue(cloud(), cloud().contains("\"cs_f_c\":5") && cloud().contains("\"cs_f_a\":3"));
    }
}
