package com.garnolia.mahjong.lib;

import android.util.Pair;

/**
 * Records named events with string and numeric attributes given as name-value pairs.
 */
public interface Analytics {
    /** Records an event.
     * @param eventName The name of event.
     * @param stringAttributes Name-value pairs of event string attributes.
     * @param numericAttributes Name-value pairs of event numeric attributes.*/
    void recordCustomEvent(String eventName, Pair<String, String>[] stringAttributes, Pair<String, Number>[] numericAttributes);
}
