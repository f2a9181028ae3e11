/* Stand-in for React Native's Java side (stubs/react-native): see README.md. */
package com.facebook.react.uimanager;

import android.content.Context;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;

/** The context a view is made in: the activity's, with the React context's listeners and modules. */
public class ThemedReactContext extends ReactContext {

    private final ReactContext mReactContext;

    public ThemedReactContext(ReactContext reactContext, Context base) {
        super(base);
        mReactContext = reactContext;
    }

    /**
     * Only adding is forwarded here; React Native forwards removing too.
     */
    @Override
    public void addLifecycleEventListener(LifecycleEventListener listener) {
        mReactContext.addLifecycleEventListener(listener);
    }

    @Override
    public <T> T getJSModule(Class<T> jsInterface) {
        return mReactContext.getJSModule(jsInterface);
    }
}
