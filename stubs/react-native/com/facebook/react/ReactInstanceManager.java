/* Stand-in for React Native's Java side (stubs/react-native): see README.md. */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The host: builds the React context, reports it to the listeners, forwards the activity's
 * lifecycle to it, and does for the JS side what the JS side asks: create, update and drop views
 * of the packages' view managers, and call a manager's {@link ReactMethod} methods by name.
 */
public class ReactInstanceManager {

    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private final List<ReactInstanceEventListener> mListeners = new ArrayList<>();
    private final Map<String, ViewManager> mViewManagers = new LinkedHashMap<>();
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private ReactApplicationContext mCurrentReactContext;
    private Activity mCurrentActivity;
    private boolean mCreating;

    ReactInstanceManager(Application application, List<ReactPackage> packages) {
        mApplication = application;
        mPackages = packages;
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        mListeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        mListeners.remove(listener);
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    /** Builds the context on the UI thread's next turn, then tells every listener. */
    public void createReactContextInBackground() {
        // Unlike React Native, which loads the JS bundle and builds the context on a background
        // thread, this stub loads no bundle and builds the context on the main looper's next turn,
        // so listeners hear of it only after that looper runs.
        if (mCreating || mCurrentReactContext != null) {
            return;
        }
        mCreating = true;
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                ReactApplicationContext context = new ReactApplicationContext(mApplication);
                for (ReactPackage reactPackage : mPackages) {
                    for (ViewManager viewManager : reactPackage.createViewManagers(context)) {
                        mViewManagers.put(viewManager.getName(), viewManager);
                    }
                }
                mCurrentReactContext = context;
                mCreating = false;
                if (mCurrentActivity != null) {
                    context.onHostResume(mCurrentActivity);
                }
                for (ReactInstanceEventListener listener : new ArrayList<>(mListeners)) {
                    listener.onReactContextInitialized(context);
                }
            }
        });
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostResume(activity);
        }
    }

    public void onHostPause(Activity activity) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostPause();
        }
    }

    public void onHostDestroy(Activity activity) {
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
            if (mCurrentReactContext != null) {
                mCurrentReactContext.onHostDestroy();
            }
        }
    }

    /** JS side: a new view of the named component, with its props applied. */
    @SuppressWarnings("unchecked")
    public View createView(String className, Map<String, Object> props) {
        // React Native's ReactInstanceManager has no such JS-side calls, since its UI manager
        // module makes the views; here the view goes straight into the current activity's content
        // view, or stays detached when no activity is resumed.
        ViewManager viewManager = getViewManager(className);
        Activity activity = mCurrentActivity;
        View view = viewManager.createView(new ThemedReactContext(mCurrentReactContext,
                activity != null ? activity : mApplication));
        if (activity != null) {
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        }
        viewManager.updateProperties(view, props);
        return view;
    }

    /** JS side: the view leaves the tree. */
    @SuppressWarnings("unchecked")
    public void dropView(String className, View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        getViewManager(className).onDropViewInstance(view);
    }

    /** JS side: calls the manager's {@link ReactMethod} of that name with the given arguments. */
    public void callMethod(String className, String methodName, Object... args) {
        ViewManager viewManager = getViewManager(className);
        for (Method method : viewManager.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)
                    && method.getParameterTypes().length == args.length) {
                try {
                    method.invoke(viewManager, args);
                    return;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(className + "." + methodName, e);
                }
            }
        }
        throw new IllegalArgumentException("no @ReactMethod " + className + "." + methodName);
    }

    private ViewManager getViewManager(String className) {
        ViewManager viewManager = mViewManagers.get(className);
        if (viewManager == null) {
            throw new IllegalArgumentException("no view manager named " + className);
        }
        return viewManager;
    }
}
