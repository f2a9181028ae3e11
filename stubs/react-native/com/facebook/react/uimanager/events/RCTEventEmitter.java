/* Stand-in for React Native's Java side (stubs/react-native): see README.md. */
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

/** The JS module that receives a view's events. */
public interface RCTEventEmitter {

    void receiveEvent(int targetTag, String eventName, WritableMap event);
}
