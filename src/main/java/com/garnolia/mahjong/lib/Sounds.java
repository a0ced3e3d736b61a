/*
 * PlaySound has no effect until Init has run. Calling Init again replaces the pool, so a sample id
 * from the earlier pool is never played on the new one.
 */
package com.garnolia.mahjong.lib;

import android.app.Activity;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Plays the clips of SoundEffectIDs. The ids callers pass are R.raw resource ids; each is loaded
 * into the pool once and played by the pool's own id for it.
 */
public class Sounds {
    static SoundPool soundPool; // package-private so a test in this package can check what played
    private static final SparseIntArray poolIds = new SparseIntArray();

    public static void Init(Activity activity) {
        // The old pool is released and poolIds is cleared because the sample ids it handed out
        // mean nothing to the new pool.
        if (soundPool != null) {
            soundPool.release();
        }
        poolIds.clear();
        soundPool = new SoundPool.Builder()
                .setMaxStreams(8)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .build())
                .build();
        for (int id : SoundEffectIDs.Ids) {
            // load returns the sample id immediately, before the clip has finished loading, so a
            // PlaySound that comes that early may make no sound.
            poolIds.put(id, soundPool.load(activity, id, 1));
        }
    }

    // Does nothing before Init, for a clip not in SoundEffectIDs.Ids, or while effects are off.
    public static void PlaySound(int id, float volume) {
        if (soundPool == null || poolIds.indexOfKey(id) < 0 || !Native.GetSoundEffectsOn()) {
            return;
        }
        // Left and right channels get the same volume, with priority 1, loop 0 (play once) and
        // rate 1f (normal speed).
        soundPool.play(poolIds.get(id), volume, volume, 1, 0, 1f);
    }

    // No clip has its own volume: every one plays at full volume.
    public static float GetVolume(int id) {
        return 1f;
    }
}
