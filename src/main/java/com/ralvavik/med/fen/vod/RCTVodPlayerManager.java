/*
 * Exposes RCTVodPlayer to React Native under that name and registers its onEvent direct event. The
 * videoId prop builds an Aliyun data source and prepares it asynchronously on the view it is set
 * on. The command methods act on the static vodPlayer, which holds the most recently created view
 * and is cleared when that view is dropped. Most commands also emit an event through the view.
 */
package com.ralvavik.med.fen.vod;

import com.aliyun.vodplayer.media.AliyunDataSource;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class RCTVodPlayerManager extends SimpleViewManager<RCTVodPlayer> {

    public static final String PROP_VIDEO_ID = "videoId";
    public static final String REACT_CLASS = "RCTVodPlayer";
    /**
     * Overwritten by every createViewInstance, so with several views on screen the commands reach
     * only the newest one.
     */
    private static RCTVodPlayer vodPlayer;

    @Override
    protected RCTVodPlayer createViewInstance(ThemedReactContext reactContext) {
        vodPlayer = new RCTVodPlayer(reactContext);
        return vodPlayer;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public void onDropViewInstance(RCTVodPlayer view) {
        super.onDropViewInstance(view);
        // Releases the player, stops its progress loop and removes its listeners before the shared
        // reference is checked.
        view.destroy();
        // Only the current view's drop clears the shared reference; commands stay with a newer view.
        if (vodPlayer == view) {
            vodPlayer = null;
        }
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder builder = MapBuilder.builder();
        // Maps the event name the view emits to the JavaScript prop onEvent, so receiveEvent with
        // onEvent reaches that prop.
        builder.put("onEvent", MapBuilder.of("registrationName", "onEvent"));
        return builder.build();
    }

    @ReactProp(name = PROP_VIDEO_ID)
    public void setVideoId(RCTVodPlayer vodPlayer, String videoId) {

        AliyunDataSource.AliyunDataSourceBuilder dataSourceBuilder = new AliyunDataSource.AliyunDataSourceBuilder(vodPlayer.getContext());
        dataSourceBuilder.setAccessKeyId(Constants.ALIYUN_ACCESS_KEY_ID);
        dataSourceBuilder.setAccessKeySecret(Constants.ALIYUN_ACCESS_KEY_SECRET);
        dataSourceBuilder.setVideoId(videoId);
        dataSourceBuilder.setPlayKey(Constants.ALIYUN_VOD_PLAY_KEY);
        dataSourceBuilder.setQuality("SD");
        vodPlayer.getAliyunVodPlayer().setDataSource(dataSourceBuilder.build());
        vodPlayer.getAliyunVodPlayer().prepareAsync();
    }

    @ReactMethod
    public void start() {
        if (vodPlayer != null) {
            vodPlayer.getAliyunVodPlayer().start();
            // EVENT_PLAY is sent right away, and the first-frame listener may send another once
            // rendering begins.
            vodPlayer.onReceiveNativeEvent(RCTVodPlayer.Events.EVENT_PLAY.getValue(), null);
        }
    }

    @ReactMethod
    public void pause() {
        if (vodPlayer != null) {
            vodPlayer.getAliyunVodPlayer().pause();
            // Pause has no player callback here, so this is the only place EVENT_PAUSE is emitted.
            vodPlayer.onReceiveNativeEvent(RCTVodPlayer.Events.EVENT_PAUSE.getValue(), null);
        }
    }

    @ReactMethod
    public void resume() {
        if (vodPlayer != null) {
            // Makes the same calls as start.
            vodPlayer.getAliyunVodPlayer().start();
            vodPlayer.onReceiveNativeEvent(RCTVodPlayer.Events.EVENT_PLAY.getValue(), null);
        }
    }

    @ReactMethod
    public void stop() {
        if (vodPlayer != null) {
            // No event is emitted for a stop request; EVENT_STOP comes only from playback
            // completion.
            vodPlayer.getAliyunVodPlayer().stop();
        }
    }

    @ReactMethod
    public void prepare() {
        if (vodPlayer != null) {
            // Prepares the data source already set, and nothing is emitted until onPrepared fires.
            vodPlayer.getAliyunVodPlayer().prepareAsync();
        }
    }

    @ReactMethod
    public void replay() {
        if (vodPlayer != null) {
            vodPlayer.replay();
            // EVENT_PLAY is sent before the new player has prepared, since replay only starts
            // preparation.
            vodPlayer.onReceiveNativeEvent(RCTVodPlayer.Events.EVENT_PLAY.getValue(), null);
        }
    }

    @ReactMethod
    public void seekTo(int time) {
        if (vodPlayer != null) {
            // The time is passed through unchanged, and the player reports completion as
            // EVENT_SEEK_DONE.
            vodPlayer.getAliyunVodPlayer().seekTo(time);
        }
    }
}
