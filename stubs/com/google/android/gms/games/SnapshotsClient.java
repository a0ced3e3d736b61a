// Stand-in for the Play Games saved-games client, which is not served: keeps snapshots by name in
// memory. One process makes no conflicts, so every open gives data.
package com.google.android.gms.games;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

public class SnapshotsClient {
    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;

    public static final class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) { this.data = data; }

        public boolean isConflict() { return false; }

        public T getData() { return data; }

        public SnapshotConflict getConflict() { return null; }
    }

    public interface SnapshotConflict {
        String getConflictId();

        Snapshot getConflictingSnapshot();
    }

    private static Snapshot keep(Snapshot snapshot, String description) {
        String name = snapshot.getMetadata().getUniqueName();
        Games.snapshots.put(name, new Snapshot(name, description, snapshot.getSnapshotContents().readFully()));
        return new Snapshot(name, description, snapshot.getSnapshotContents().readFully());
    }

    /** Gives a copy of the kept snapshot; a missing one is made empty when asked, else fails. */
    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
        return Games.call(() -> {
            Snapshot kept = Games.snapshots.get(name);
            // A missing snapshot fails with DEVELOPER_ERROR here, whereas the real client reports
            // a snapshot-not-found status.
            if (kept == null && !createIfNotFound) throw Games.error(CommonStatusCodes.DEVELOPER_ERROR);
            if (kept == null) kept = new Snapshot(name, null, new byte[0]);
            return new DataOrConflict<>(keep(kept, kept.getMetadata().getDescription()));
        });
    }

    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound) {
        return open(name, createIfNotFound, 0);
    }

    /** Keeps the contents with the change's description (the old one if it sets none). */
    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        String description = change.getDescription() != null ? change.getDescription() : snapshot.getMetadata().getDescription();
        return Games.call(() -> keep(snapshot, description).getMetadata());
    }

    /** Closes a snapshot that was only read: nothing is held open here, and nothing is kept. */
    public Task<Void> discardAndClose(Snapshot snapshot) {
        return Games.call(() -> null);
    }

    /** Keeps the snapshot given as the resolved one. */
    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        return Games.call(() -> new DataOrConflict<>(keep(snapshot, snapshot.getMetadata().getDescription())));
    }
}
