/* Stand-in for React Native's Java side (stubs/react-native): see README.md. */
package com.facebook.react;

import android.app.Application;

import java.util.List;

/** Holds the app's one ReactInstanceManager, made from the packages the app lists. */
public abstract class ReactNativeHost {

    private final Application mApplication;
    private ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            mReactInstanceManager = new ReactInstanceManager(mApplication, getPackages());
        }
        return mReactInstanceManager;
    }

    protected abstract List<ReactPackage> getPackages();
}
