/*
 * Its only member is a native method, so the engine's native library must already be loaded before
 * it is called.
 */
package com.garnolia.brad;

/**
 * Calls into the engine for the ads. The engine keeps the user's consent and hands it to each
 * network's SetGDPRConsent when asked to update the privacy preferences.
 */
public class Brad
{
    public static native void UpdatePrivacyPreferences();
}
