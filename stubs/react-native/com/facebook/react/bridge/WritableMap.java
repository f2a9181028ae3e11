/* Stand-in for React Native's Java side (stubs/react-native): see README.md. */
package com.facebook.react.bridge;

import java.util.HashMap;

/** A map of values that goes to the JS side. */
public interface WritableMap {

    void putString(String key, String value);

    void putInt(String key, int value);

    void putDouble(String key, double value);

    void putMap(String key, WritableMap value);

    void putArray(String key, WritableArray value);

    HashMap<String, Object> toHashMap();
}
