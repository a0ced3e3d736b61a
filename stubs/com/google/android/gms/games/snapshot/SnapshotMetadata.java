// Stand-in for a Play Games saved game's metadata, which is not served: name and description.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadata {
    private final String name;
    private final String description;

    SnapshotMetadata(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getUniqueName() { return name; }

    public String getDescription() { return description; }
}
