/* Stand-in for React Native's Java side (stubs/react-native): see README.md. */
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.Map;

/** Makes the views of one JS component and applies their props through {@link ReactProp} setters. */
public abstract class ViewManager<T extends View> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        // React Native sets the id to the view's tag; this stub generates an id only when none is
        // set.
        if (view.getId() == View.NO_ID) {
            view.setId(View.generateViewId());
        }
        return view;
    }

    public void onDropViewInstance(T view) {
    }

    public Map getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    /** Calls the setter of each prop that has one; other props are left to the JS side. */
    public void updateProperties(T view, Map<String, Object> props) {
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop != null && props.containsKey(prop.name())) {
                try {
                    method.invoke(this, view, props.get(prop.name()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(getName() + "." + prop.name(), e);
                }
            }
        }
    }
}
