/* Stand-in for React Native's Java side (stubs/react-native): see README.md. */
package com.facebook.react;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

/** A set of view managers that an app hands to the host. */
public interface ReactPackage {

    List<ViewManager> createViewManagers(ReactApplicationContext reactContext);
}
