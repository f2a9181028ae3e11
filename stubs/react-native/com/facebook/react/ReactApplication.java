/* Stand-in for React Native's Java side (stubs/react-native): see README.md. */
package com.facebook.react;

/** Implemented by the app's Application: gives the host its ReactNativeHost. */
public interface ReactApplication {

    ReactNativeHost getReactNativeHost();
}
