// Stand-in for a Play Games saved game's contents, which are not served: bytes in memory.
package com.google.android.gms.games.snapshot;

public class SnapshotContents {
    private byte[] data;

    SnapshotContents(byte[] data) { this.data = data.clone(); }

    public byte[] readFully() { return data.clone(); }

    public boolean writeBytes(byte[] content) {
        data = content.clone();
        return true;
    }
}
