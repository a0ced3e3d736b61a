/*
 * Loads and saves named saved-game snapshots through the Google Play Games Services snapshots
 * client and reports outcomes on static events. Both operations first check authentication through
 * the GooglePlayGamesManager, then open the snapshot and chain work on the returned Task.
 * Conflicts are resolved by repeatedly taking the conflicting snapshot through
 * force_resolve_conflicts. snapshot_load reads the bytes as a String and raises onSnapshotLoaded,
 * while snapshot_save writes data and metadata and raises onSnapshotSaved after the commit.
 * Failures detected at connect, open, resolve and commit raise onSnapshotFailure with a GPGError
 * naming that stage.
 */
package com.garnolia.econ;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.garnolia.brad.java_events.JavaEvent0;
import com.garnolia.brad.java_events.JavaEvent1;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

public class GPGSnapshotManager
{
    public static final String TAG = "GPGSnapshot";
    /**
     * The events are static, so listeners added here receive results from every GPGSnapshotManager
     * instance; they are invoked inside Task callbacks, except FAILED_TO_CONNECT, which is raised
     * directly on the calling thread.
     */
    public static JavaEvent1< String > onSnapshotLoaded = new JavaEvent1();
    public static JavaEvent0 onSnapshotSaved = new JavaEvent0();
    public static JavaEvent1< GPGError> onSnapshotFailure = new JavaEvent1();

    /**
     * Failure stage passed to onSnapshotFailure listeners.
     */
    public enum GPGError {
        UNKNOWN,
        FAILED_TO_CONNECT,
        FAILED_TO_OPEN_SNAPSHOT,
        FAILED_TO_RESOLVE_CONFLICT,
        FAILED_TO_COMMIT;

        GPGError() {}
    }

    /**
     * Worked example: snapshot_save starts at attempt 0, so up to eleven resolves run (attempts 0
     * through 10) before a remaining conflict yields null; snapshot_load starts at this value,
     * allowing only one.
     */
    private static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 10;

    private static GPGSnapshotManager instance = null;

    public interface Merger {
        void invoke(String serverData, String localData);
    }

    GooglePlayGamesManager gpgManager;

    public GPGSnapshotManager(GooglePlayGamesManager gpgManager_)
    {
        // The most recently constructed manager becomes what GetInstance returns; before any
        // construction GetInstance returns null.
        instance = this;
        gpgManager = gpgManager_;
    }

    static GPGSnapshotManager GetInstance()
    {
        return instance;
    }

    public Activity GetActivity()
    {
        return gpgManager.GetActivity();
    }

    // Keeps resolving conflicts in favour of the conflicting snapshot until none is left,
    // giving up (null result) once the attempt count reaches MAX_SNAPSHOT_RESOLVE_RETRIES.
    private Task<Snapshot> force_resolve_conflicts(final SnapshotsClient.DataOrConflict<Snapshot> result, final int attempt, final Merger merger) {
        if (result.isConflict() == false) {
            // No conflict: wrap the data in an already-completed Task so both branches hand back a
            // Task<Snapshot> the caller can await or chain.
            TaskCompletionSource<Snapshot> tcs = new TaskCompletionSource<Snapshot>();
            tcs.setResult(result.getData());
            return tcs.getTask();
        }

        final SnapshotsClient.SnapshotConflict conflict = result.getConflict();

        // Picks the conflicting snapshot as the winner; the returned DataOrConflict may hold a new
        // conflict, which the continuation feeds back into this method.
        return gpgManager.GetPlayGamesClients().mSnapshotsClient.resolveConflict(conflict.getConflictId(), conflict.getConflictingSnapshot())
                .continueWithTask(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, Task<Snapshot>>() {
                    @Override
                    public Task<Snapshot> then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
                        // A resolve that left no conflict gives its snapshot. Once attempt reaches
                        // MAX_SNAPSHOT_RESOLVE_RETRIES with a conflict left, the result is null
                        // instead of another resolve.
                        if (attempt < MAX_SNAPSHOT_RESOLVE_RETRIES || !task.getResult().isConflict()) {
                                // The recursive call re-checks isConflict first, so a cleared
                                // conflict ends here with its snapshot regardless of attempt.
                                return force_resolve_conflicts(task.getResult(), attempt + 1, merger);
                        } else {
                            return Tasks.forResult(null);
                        }
                    }
                });
    }

    public void snapshot_load(String snapshotName, int conflictPolicy, final Merger merger) {
        if (is_connected()) {
            final SnapshotsClient snapshotsClient = gpgManager.GetPlayGamesClients().mSnapshotsClient;
            // true creates the snapshot when none exists with this name; conflictPolicy is passed
            // to the client unchanged.
            snapshotsClient.open(snapshotName, true, conflictPolicy).continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, String>() {
                @Override
                public String then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
                    SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();
                    Snapshot resolvedSnapshot;
                    if (result.isConflict()) {
                        Log.w(TAG, "snapshot_load() uh oh unsolved conflict!!!");

                        // Starting at the limit allows one resolve. Any exception thrown in this
                        // continuation, including from Tasks.await, fails the String task, and the
                        // listener below reports it as FAILED_TO_OPEN_SNAPSHOT.
                        resolvedSnapshot = Tasks.await(force_resolve_conflicts(result, MAX_SNAPSHOT_RESOLVE_RETRIES, merger));
                    } else {
                        resolvedSnapshot = result.getData();
                    }

                    SnapshotContents contents = resolvedSnapshot.getSnapshotContents();
                    byte[] data = contents.readFully();
                    // Only read, so the snapshot is closed without a commit.
                    snapshotsClient.discardAndClose(resolvedSnapshot);
                    // Decodes with the platform default charset, matching getBytes in
                    // snapshot_save only while both run with the same default.
                    return new String(data);
                }
            }).addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    if (task.isSuccessful()) {
                        String serverData = task.getResult();
                        onSnapshotLoaded.Invoke(serverData);
                    } else {
                        Log.e(TAG, "snapshot_load() Error while loading Snapshot: " + task.getException());
                        onSnapshotFailure.Invoke(GPGError.FAILED_TO_OPEN_SNAPSHOT);
                    }
                }
            });
        } else {
            // Not authenticated: reported immediately on the calling thread, without touching the
            // snapshots client.
            onSnapshotFailure.Invoke(GPGError.FAILED_TO_CONNECT);
        }
    }

    public void snapshot_save(String snapshotName, final String localData, final String metaData, final Merger merger) {
        if (is_connected()) {
            Log.i(TAG, "snapshot_save() Saving " + snapshotName);
            final SnapshotsClient snapshotsClient = gpgManager.GetPlayGamesClients().mSnapshotsClient;
            snapshotsClient.open(snapshotName, true).addOnFailureListener(new OnFailureListener() {
                // Reports open failures. The continuation below still runs on the failed task; its
                // getResult throws, ending that chain without a second event.
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.e(TAG, "snapshot_save() Error while opening Snapshot: " + e.getMessage());
                    onSnapshotFailure.Invoke(GPGError.FAILED_TO_OPEN_SNAPSHOT);
                }
            }).continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, Void>() {
                @Override
                public Void then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
                    SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();
                    Snapshot snapshot;
                    if (result.isConflict()) {
                        try {
                            // Starting at 0 gives the full retry budget worked out at
                            // MAX_SNAPSHOT_RESOLVE_RETRIES.
                            snapshot = Tasks.await(force_resolve_conflicts(result, 0, merger));
                        } catch (Exception e) {
                            // A resolve that fails counts as unresolved and is reported below.
                            snapshot = null;
                        }
                    } else {
                        snapshot = result.getData();
                    }

                    // A null snapshot here means conflict resolution failed or hit its retry limit.
                    if (snapshot == null) {
                        Log.w(TAG, "Cannot save snapshot " + snapshotName + " cannot resolve conflicts");
                        onSnapshotFailure.Invoke(GPGError.FAILED_TO_RESOLVE_CONFLICT);
                        return null;
                    }

                    // Replaces the snapshot contents with localData encoded in the platform
                    // default charset.
                    snapshot.getSnapshotContents().writeBytes(localData.getBytes());

                    // metaData becomes the snapshot description; no other metadata fields are
                    // changed.
                    SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                            .setDescription(metaData)
                            .build();

                    snapshotsClient.commitAndClose(snapshot, metadataChange).addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                        @Override
                        public void onComplete(@NonNull Task<SnapshotMetadata> task) {
                            if (task.isSuccessful()) {
                                Log.w(TAG, "snapshot_save() successful");
                                onSnapshotSaved.Invoke();
                            } else {
                                Log.w(TAG, "snapshot_save() commitAndClose failed: " + task.getException());
                                onSnapshotFailure.Invoke(GPGError.FAILED_TO_COMMIT);
                            }
                        }
                    });
                    // Returns before the commit finishes; success or FAILED_TO_COMMIT is reported
                    // later by the listener above.
                    return null;
                }
            });
        } else {
            onSnapshotFailure.Invoke(GPGError.FAILED_TO_CONNECT);
        }

    }

    /**
     * Authentication through gpgManager is the only connection test; both load and save check it
     * first.
     */
    protected boolean is_connected()
    {
        return gpgManager.IsAuthenticated();
    }

}
