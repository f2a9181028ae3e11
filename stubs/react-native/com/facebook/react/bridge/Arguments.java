/* Stand-in for React Native's Java side (stubs/react-native): see README.md. */
package com.facebook.react.bridge;

/** Makes the maps and arrays that go to the JS side. */
public class Arguments {

    /**
     * React Native returns a WritableNativeMap; this stub returns a JavaOnlyMap.
     */
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
