/* Stand-in for React Native's Java side (stubs/react-native): see README.md. */
package com.facebook.react.bridge;

import android.content.Context;

/** The React context of the application, handed to the packages. */
public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
