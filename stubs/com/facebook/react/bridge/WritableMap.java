// Stand-in for React Native's bridge: a map that Java fills for the JS side.
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
    /**
     * Only putString, unlike React Native's.
     */
    void putString(String key, String value);
}
