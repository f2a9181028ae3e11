/* Stand-in for React Native's Java side (stubs/react-native): see README.md. */
package com.facebook.react.bridge;

import java.util.ArrayList;

/** An array of values that goes to the JS side. */
public interface WritableArray {

    void pushString(String value);

    ArrayList<Object> toArrayList();
}
