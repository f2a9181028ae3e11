package com.ralvavik.med.fen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.ralvavik.med.fen.vod.JsSide;
import com.ralvavik.med.fen.vod.RCTVodPlayer.Events;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import standin.aliyun.AliyunServices;

/**
 * The app's start (README): with the service stand-ins up, launches MainActivity under
 * Robolectric, prints what its screen shows, then plays the JS side of an RCTVodPlayer for a
 * catalog video and prints every onEvent it gets. It asserts nothing; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AliyunServices.start();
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

        JsSide js = new JsSide(true);
        manager.getCurrentReactContext().setJSModule(RCTEventEmitter.class, js);
        JSONObject video = AliyunServices.catalog().getJSONArray("Videos").getJSONObject(0);
        String videoId = video.getString("VideoId");
        System.out.println("JS: <RCTVodPlayer videoId=\"" + videoId + "\"> (" + video.getString("Title") + ")");
        View view = manager.createView("RCTVodPlayer", Collections.<String, Object>singletonMap("videoId", videoId));
        js.await(Events.EVENT_PREPARED, 10000);
        call(manager, "start");
        JsSide.runFor(2500);
        call(manager, "seekTo", 1000);
        js.await(Events.EVENT_SEEK_DONE, 5000);
        call(manager, "pause");
        JsSide.runFor(1500);
        call(manager, "resume");
        JsSide.runFor(1500);
        controller.pause().stop();
        System.out.println("screen: activity in the background");
        JsSide.runFor(1500);
        controller.start().resume();
        System.out.println("screen: activity in the foreground");
        js.await(Events.EVENT_STOP, 60000);
        call(manager, "replay");
        js.await(Events.EVENT_PREPARED, 10000);
        JsSide.runFor(2500);
        call(manager, "stop");
        JsSide.runFor(500);

        manager.dropView("RCTVodPlayer", view);
        controller.pause().stop().destroy();
        System.out.println("screen: activity destroyed");
    }

    private static void call(ReactInstanceManager manager, String method, Object... args) {
        System.out.println("JS: RCTVodPlayer." + method + "(" + (args.length > 0 ? args[0] : "") + ")");
        manager.callMethod("RCTVodPlayer", method, args);
    }
}
