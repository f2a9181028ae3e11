/* Stand-in for React Native's Java side (stubs/react-native): see README.md. */
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Base activity of a React Native app: starts the app's React instance and reports the
 * activity's lifecycle to it.
 */
public abstract class ReactActivity extends Activity {

    private ReactInstanceManager mReactInstanceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReactInstanceManager = ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
        // The content is an empty FrameLayout here; React Native mounts a ReactRootView that runs
        // the component.
        setContentView(new FrameLayout(this));
        System.out.println("ReactActivity: running component " + getMainComponentName());
        mReactInstanceManager.createReactContextInBackground();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mReactInstanceManager.onHostResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mReactInstanceManager.onHostPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mReactInstanceManager.onHostDestroy(this);
    }

    protected final ReactInstanceManager getReactInstanceManager() {
        return mReactInstanceManager;
    }

    protected String getMainComponentName() {
        return null;
    }
}
