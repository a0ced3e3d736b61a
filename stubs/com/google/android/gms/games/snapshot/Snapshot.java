// Stand-in for a Play Games saved game, which is not served: its metadata and contents.
package com.google.android.gms.games.snapshot;

public class Snapshot {
    private final SnapshotMetadata metadata;
    private final SnapshotContents contents;

    public Snapshot(String name, String description, byte[] data) {
        metadata = new SnapshotMetadata(name, description);
        contents = new SnapshotContents(data);
    }

    public SnapshotMetadata getMetadata() { return metadata; }

    public SnapshotContents getSnapshotContents() { return contents; }
}
