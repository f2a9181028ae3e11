/* Stand-in for React Native's Java side (stubs/react-native): see README.md. */
package com.facebook.react.bridge;

/** Told when the host activity resumes, pauses or is destroyed. */
public interface LifecycleEventListener {

    void onHostResume();

    void onHostPause();

    void onHostDestroy();
}
