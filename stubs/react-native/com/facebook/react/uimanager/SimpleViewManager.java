/* Stand-in for React Native's Java side (stubs/react-native): see README.md. */
package com.facebook.react.uimanager;

import android.view.View;

/** A view manager whose views have no children of their own. */
public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
