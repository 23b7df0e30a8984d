// Stand-in for React Native's bridge: a map handed between JS and Java.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    HashMap<String, Object> toHashMap();
}
