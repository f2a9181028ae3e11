package com.ralvavik.med.fen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start (README): launches MainActivity under Robolectric and prints what its screen
 * shows. It asserts nothing; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        final Dialog splash = ShadowDialog.getLatestDialog();
        System.out.println("screen: splash " + (splash != null && splash.isShowing() ? "shown" : "not shown"));
        ReactInstanceManager manager = ((MainApplication) controller.get().getApplication())
                .getReactNativeHost().getReactInstanceManager();
        manager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
            @Override
            public void onReactContextInitialized(ReactContext context) {
                System.out.println("screen: React context initialized; splash "
                        + (splash.isShowing() ? "still shown" : "dismissed"));
            }
        });
        controller.resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen: activity " + controller.get().getLocalClassName() + " resumed, splash "
                + (splash.isShowing() ? "shown" : "dismissed"));
        controller.pause().stop().destroy();
        System.out.println("screen: activity destroyed");
    }
}
