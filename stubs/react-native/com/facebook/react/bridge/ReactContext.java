/* Stand-in for React Native's Java side (stubs/react-native): see README.md. */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The React context: keeps the lifecycle listeners and the JS modules. Events sent through
 * {@link RCTEventEmitter} go to whatever plays the JS side; by default they are printed.
 */
public class ReactContext extends ContextWrapper {

    private final CopyOnWriteArrayList<LifecycleEventListener> mLifecycleEventListeners = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, Object> mJSModules = new HashMap<>();

    public ReactContext(Context base) {
        super(base);
        setJSModule(RCTEventEmitter.class, new RCTEventEmitter() {
            @Override
            public void receiveEvent(int targetTag, String eventName, WritableMap event) {
                System.out.println("JS <- " + eventName + " (view " + targetTag + "): " + event);
            }
        });
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        mLifecycleEventListeners.add(listener);
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        mLifecycleEventListeners.remove(listener);
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(mJSModules.get(jsInterface));
    }

    /** The JS side puts its own receiver for a JS module here. */
    public <T> void setJSModule(Class<T> jsInterface, T module) {
        mJSModules.put(jsInterface, module);
    }

    /**
     * The activity is ignored in this stub; React Native's ReactContext keeps it as the current
     * activity.
     */
    public void onHostResume(Activity activity) {
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostResume();
        }
    }

    public void onHostPause() {
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostPause();
        }
    }

    public void onHostDestroy() {
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostDestroy();
        }
    }
}
