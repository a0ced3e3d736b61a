/*
 * Keeps key-value game state in a local SharedPrefsWrapper store and mirrors the whole store,
 * serialized as JSON, into one Google Play Games snapshot. Setters write locally, notify native
 * code of the change, then request a snapshot save, while Sync requests a load. Init must run
 * before any getter or setter, because it creates the local store and registers handlers on
 * GPGSnapshotManager's loaded, saved and failure events. Loaded or conflicting snapshot data is
 * merged key by key through native resolution callbacks, and keys whose local value changed are
 * queued and reported to native code when the operation finishes. A shared counter of pending
 * saves and loads collapses overlapping save requests into one follow-up save.
 */
package com.garnolia.econ;

import android.util.Log;

import com.garnolia.brad.java_events.Delegate0;
import com.garnolia.brad.java_events.Delegate1;
import com.google.android.gms.games.SnapshotsClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class SnapshotWithLocalBackupStore {
    public static final String TAG = "Snapshot";
    private static SharedPrefsWrapper localStore = null;
    private static final String SHARED_PREFS_NAME = "localStore";
    private static final String SnapshotSaveName = "SavedGame0";
    /**
     * Separator supplied by native code, used both to join string arrays and to split them again;
     * String.split treats it as a regular expression pattern.
     */
    private static final String StringArraySeperatorToken = Native.GetStringArraySeparator();
    /**
     * Keys whose local value was changed by a snapshot merge; being sets, a key changed several
     * times is reported once, by FireExternallyChangedEvents.
     */
    private static Set<String> recentExternallyChangedIntegralValues = new HashSet<String>();
    private static Set<String> recentExternallyChangedStringValues = new HashSet<String>();

    /**
     * Reports each queued key with its current local value, then empties both sets, so a key is
     * reported at most once per completed snapshot operation.
     */
    private static void FireExternallyChangedEvents() {
        for (String key : recentExternallyChangedIntegralValues) {
            OnIntegralChanged(key);
        }
        recentExternallyChangedIntegralValues.clear();

        for (String key : recentExternallyChangedStringValues) {
            OnStringChanged(key);
        }
        recentExternallyChangedStringValues.clear();
    }

    /**
     * Until this runs localStore is null, so every getter and setter depends on it having been
     * called first.
     */
    public static void Init()
    {
        localStore = new SharedPrefsWrapper(GPGSnapshotManager.GetInstance().GetActivity(), SHARED_PREFS_NAME);

        GPGSnapshotManager.onSnapshotLoaded.Add(new Delegate1<String>() {
            public void run(String snapshotDataAsString)
            {
                // Merging comes first so the queued events carry merged values, and the pending
                // counter is released only after that.
                WriteDataToLocalStore(snapshotDataAsString);
                FireExternallyChangedEvents();
                OnSnapshotOperationProcessed();
            }
        });

        GPGSnapshotManager.onSnapshotSaved.Add(new Delegate0() {
            public void run() {
                // Merges done by Merger during a save conflict also queue keys, so a finished save
                // reports them too.
                FireExternallyChangedEvents();
                OnSnapshotOperationProcessed();
            }
        });


        Delegate1<GPGSnapshotManager.GPGError> failDelegate = new Delegate1<GPGSnapshotManager.GPGError>() {
            public void run(GPGSnapshotManager.GPGError error)
            {
                // A failure only logs and releases the pending count; keys already queued stay
                // queued until a later load or save succeeds.
                Log.i(TAG, "Failed to complete operation on Google Play Games snapshot with error " + error.toString());
                OnSnapshotOperationProcessed();
            }
        };
        GPGSnapshotManager.onSnapshotFailure.Add(failDelegate);
    }

    public static boolean hasValue(String key)
    {
        return localStore.isValueSet(key);
    }

    /**
     * Writes and notifies locally without requesting a save, so merge code can use it for every
     * key and request a single save afterwards.
     */
    private static void saveLocalString(String key, String value)
    {
        localStore.setString(key, value);
        OnStringChanged(key);
    }

    public static String stringForKey(String key) {
        return localStore.getString(key);
    }


    private static void saveLocalLong(String key, long value)
    {
        localStore.setLong(key, value);
        OnIntegralChanged(key);
    }

    public static long longForKey(String key) {
        return localStore.getLong(key);
    }

    private static void saveLocalBool(String key, boolean value)
    {
        localStore.setBool(key, value);
        OnIntegralChanged(key);
    }

    public static boolean boolForKey(String key) {
        return localStore.getBool(key);
    }


    /**
     * The local write comes first so the save serializes the new value.
     */
    public static void setBool(String key, boolean value)
    {
        saveLocalBool(key, value);
        SaveToSnapshot();
    }

    public static void setLong(String key, long value)
    {
        saveLocalLong(key, value);

        SaveToSnapshot();
    }

    public static void setString(String key, String value)
    {
        saveLocalString(key, value);

        SaveToSnapshot();
    }

    /**
     * ISO-8859-1 maps each byte 0-255 to exactly one char and back, so setBytes and getBytes
     * round-trip arbitrary bytes; byte 0xE9 is stored as char U+00E9.
     */
    public static byte[] getBytes(String key)
    {
        return stringForKey(key).getBytes(StandardCharsets.ISO_8859_1);
    }

    public static void setBytes(String key, byte[] value)
    {
        String string = new String(value, StandardCharsets.ISO_8859_1);

        saveLocalString(key, string);

        SaveToSnapshot();
    }


    // String array functionality:
    public static void clearStringArray(String key) {
        // The empty string stands for an empty array; appendToStringArray adds no separator in
        // front of the first element.
        saveLocalString(key, "");

        SaveToSnapshot();
    }

    /**
     * Appending a value already present does nothing and triggers no save. With separator "," and
     * stored "a": appending "b" stores "a,b"; appending "a" again leaves it unchanged.
     */
    public static void appendToStringArray(String key, String valueToAdd) {
        if (!isInStringArray(key, valueToAdd)) {
            // Add it to the set
            String existingStringValue = stringForKey(key);
            saveLocalString(key, existingStringValue + (!existingStringValue.isEmpty() ? StringArraySeperatorToken : "") + valueToAdd);

            // Save it to the snapshot
            SaveToSnapshot();
        }
    }

    public static boolean isInStringArray(String key, String stringValue) {
        Set<String> values = stringSetForKey(key);
        return values.contains(stringValue);
    }

    /**
     * An empty stored string splits into a one-element array holding "", not an empty array.
     */
    public static String[] stringArrayForKey(String key) {
        // Get the existing string
        String existingStringValue = stringForKey(key);

        return existingStringValue.split(StringArraySeperatorToken);
    }

    /**
     * The set is sorted and drops duplicates; isInStringArray uses it for membership, and for an
     * empty stored value it holds just "".
     */
    public static SortedSet<String> stringSetForKey(String key) {
        // Get the existing string
        String existingStringValue = stringForKey(key);

        SortedSet<String> sortedSet = new TreeSet<String>();
        Collections.addAll(sortedSet, existingStringValue.split(StringArraySeperatorToken));
        return sortedSet;
    }


    /**
     * Used for both long and bool keys; reports the stored value read back as a long, then a
     * generic change.
     */
    private static void OnIntegralChanged(String key) {
        Native.IntegralChangedExternally(key, longForKey(key));
        Native.ValueChangedExternally(key);
    }

    /**
     * Native code receives the value both as one string and as the split array, then a generic
     * change.
     */
    private static void OnStringChanged(String key) {
        Native.StringChangedExternally(key, stringForKey(key));
        Native.StringArrayChangedExternally(key, stringArrayForKey(key));
        Native.ValueChangedExternally(key);
    }

    public static Map<String, ?> getLocalStorePrefs() {
        return localStore.getAllPrefs();
    }

    private static void LoadFromSnapshot() {
        ++pendingSaveLoads;
        // Counts as a pending operation so the completion or failure handler balances it;
        // conflicts keep the most recently modified snapshot, with Merger invoked on the two data
        // strings.
        GPGSnapshotManager.GetInstance().snapshot_load(SnapshotSaveName, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED, new Merger());
    }

    /**
     * Only the caller that finds the counter at 0 starts a save; later callers, including those
     * during a pending load, just increment it, and the completion handler then starts one save
     * that serializes the store as it is at that time.
     */
    private static void SaveToSnapshot() {
        // TODO: Code that manages pendingSaves is brittle.  Consider a system that uses Promises or Futures with a callback once snapshot has been successfully saved

        if (pendingSaveLoads++ == 0) {
            Gson gson = new Gson();
            // The whole local store becomes one JSON object mapping each key to its value.
            String data = gson.toJson(getLocalStorePrefs());
            GPGSnapshotManager.GetInstance().snapshot_save(SnapshotSaveName, data, "TODO description", new Merger());
        }
    }

    /**
     * Applies local data then remote data through WriteDataToLocalStore, so remote values are
     * resolved against local values already merged from the first pass.
     */
    public static class Merger implements GPGSnapshotManager.Merger {
        // Merge conflict resolution
        public void invoke(String localDataAsString, String remoteDataAsString) // TODO combine data better
        {
            WriteDataToLocalStore(localDataAsString);
            WriteDataToLocalStore(remoteDataAsString);
        }
    }




    /**
     * Count of save and load requests since the running operation started, shared by
     * SaveToSnapshot, LoadFromSnapshot and OnSnapshotOperationProcessed.
     */
    private static int pendingSaveLoads = 0;

    /**
     * This runs once per finished operation. For example, a save starts (1), then two setters run
     * (3), then it completes: 2 is above 0, so the counter resets and one new save starts (1).
     * The reset also drops a load still in flight; when that load finishes, the counter stays at
     * 0, so the next setter still starts a save.
     */
    public static void OnSnapshotOperationProcessed() {
        if (--pendingSaveLoads > 0) {
            pendingSaveLoads = 0;
            SaveToSnapshot();
        } else if (pendingSaveLoads < 0) {
            pendingSaveLoads = 0;
        }
    }


    /**
     * Empty input or JSON null changes nothing. Each entry is resolved by native code from the
     * local and snapshot values, written locally (which notifies native code at once), flagged for
     * a resave when the result differs from the snapshot value, and queued when it differs from
     * the old local value.
     */
    private static void WriteDataToLocalStore(String snapshotDataAsString)
    {
        if (snapshotDataAsString.isEmpty()) {
            return;
        }

        Gson gson = new Gson();

        Map<String, ?> snapshotData = gson.fromJson(snapshotDataAsString, mapGsonType);

        if (snapshotData == null) {
            return;
        }

        boolean needsSave = false;

        // Write the data to the localStore
        for (Map.Entry<String, ?> entry : snapshotData.entrySet()) {

            // Strings, numbers and booleans each go to their own native resolver.
            if (entry.getValue() instanceof String) {
                String localValue = stringForKey(entry.getKey());
                String versionedValue = (String)entry.getValue();
                String resolvedHandledValue = Native.GetStringMergeConflictResolution(entry.getKey(), localValue, versionedValue);

                saveLocalString(entry.getKey(), resolvedHandledValue);

                if (!versionedValue.equals(resolvedHandledValue)) {
                    // Native conflict resolution changed the value, so the snapshot must be saved again
                    needsSave = true;
                }

                if (!localValue.equals(resolvedHandledValue)) {
                    // Value was modified outside of program ; need to fire event (async)
                    recentExternallyChangedStringValues.add(entry.getKey());
                }
            }
            else if (IsIntegralValue(entry.getValue())) {
                long localValueInt = longForKey(entry.getKey());
                // Gson yields numbers as Double; the cast truncates toward zero, so 3.0 becomes 3.
                long versionedValueInt = ToLong(entry.getValue());
                long resolvedHandledValueInt = Native.GetIntegralMergeConflictResolution(entry.getKey(), localValueInt, versionedValueInt);

                saveLocalLong(entry.getKey(), resolvedHandledValueInt);

                if (versionedValueInt != resolvedHandledValueInt) {
                    needsSave = true;
                }

                if (localValueInt != resolvedHandledValueInt) {
                    recentExternallyChangedIntegralValues.add(entry.getKey());
                }
            }
            else if (entry.getValue() instanceof Boolean) {
                boolean localValueBoolAsBool = boolForKey(entry.getKey());
                boolean versionedValueBoolAsBool = (Boolean)entry.getValue();

                boolean resolvedHandledValueBool;
                {
                    // Booleans are mapped to 1 or 0 to reuse the integral resolver, and any
                    // nonzero result reads back as true.
                    long localValueBoolAsInt = localValueBoolAsBool ? 1 : 0;
                    long versionedValueBoolAsInt = versionedValueBoolAsBool ? 1 : 0;
                    long resolvedHandledValueBoolAsInt = Native.GetIntegralMergeConflictResolution(entry.getKey(), localValueBoolAsInt, versionedValueBoolAsInt);
                    resolvedHandledValueBool = resolvedHandledValueBoolAsInt != 0 ? true : false;
                }

                saveLocalBool(entry.getKey(), resolvedHandledValueBool);

                if (versionedValueBoolAsBool != resolvedHandledValueBool) {
                    needsSave = true;
                }

                if (localValueBoolAsBool != resolvedHandledValueBool) {
                    recentExternallyChangedIntegralValues.add(entry.getKey());
                }
            }
            else {
                // Values of other types, such as a JSON array or object, are logged and skipped,
                // never written locally.
                Log.w(TAG,"Key = " + entry.getKey() + ", has value of unknown type!!!! Value = " + entry.getValue());
            }
        }

        // One save after all entries instead of one per changed key.
        if (needsSave) {
            SaveToSnapshot();
        }
    }

    private static boolean IsIntegralValue(Object value) {
        return value instanceof Long || value instanceof Double; // Gson parses untyped numbers as Doubles
    }

    /**
     * Clears the local store without per-key notifications, then saves the now empty store, which
     * serializes as an empty JSON object.
     */
    public static void destroyAllData()
    {
        localStore.clear();
        SaveToSnapshot();
    }

    public static void Sync() {
        // Sync only requests a load; merging and events follow in the onSnapshotLoaded handler.
        LoadFromSnapshot();
    }

    private static long ToLong(Object object) {
        return (long) (double)(Double)object;
    }


    // Needed for gson.fromJson(snapshotDataAsString, mapGsonType) to produce a map
    private static final Type mapGsonType = new TypeToken<Map<String,?>>(){}.getType();
}
