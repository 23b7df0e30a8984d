// Stand-in for React Native's bridge (the host runtime that loads these modules): its native maps
// need a JNI library built for Android devices, so maps here are plain Java maps.
package com.facebook.react.bridge;

import java.util.HashMap;

public class Arguments {

    public static WritableMap createMap() {
        final HashMap<String, Object> values = new HashMap<>();
        return new WritableMap() {
            @Override
            public void putString(String key, String value) { values.put(key, value); }

            @Override
            public HashMap<String, Object> toHashMap() { return new HashMap<>(values); }
        };
    }
}
