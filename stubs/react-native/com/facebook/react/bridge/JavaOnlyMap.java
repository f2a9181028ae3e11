/* Stand-in for React Native's Java side (stubs/react-native): see README.md. */
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** A {@link WritableMap} over a plain Java map; nested maps and arrays stay as they are put. */
public class JavaOnlyMap implements WritableMap {

    private final Map<String, Object> mBackingMap = new LinkedHashMap<>();

    @Override
    public void putString(String key, String value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putMap(String key, WritableMap value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putArray(String key, WritableArray value) {
        mBackingMap.put(key, value);
    }

    /** The values, nested maps and arrays turned into HashMaps and ArrayLists. */
    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : mBackingMap.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof WritableMap) {
                value = ((WritableMap) value).toHashMap();
            } else if (value instanceof WritableArray) {
                value = ((WritableArray) value).toArrayList();
            }
            map.put(entry.getKey(), value);
        }
        return map;
    }

    @Override
    public String toString() {
        return mBackingMap.toString();
    }
}
