/* Stand-in for React Native's Java side (stubs/react-native): see README.md. */
package com.facebook.react.bridge;

import java.util.ArrayList;

/** A {@link WritableArray} over a plain Java list. */
public class JavaOnlyArray implements WritableArray {

    private final ArrayList<Object> mBackingList = new ArrayList<>();

    @Override
    public void pushString(String value) {
        mBackingList.add(value);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        return new ArrayList<>(mBackingList);
    }

    @Override
    public String toString() {
        return mBackingList.toString();
    }
}
