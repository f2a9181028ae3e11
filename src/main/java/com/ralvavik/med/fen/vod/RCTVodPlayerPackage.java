/*
 * Registers exactly one view manager, RCTVodPlayerManager, with the React host; each call builds a
 * new manager instance and returns it in a fixed-size list.
 */
package com.ralvavik.med.fen.vod;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

/**
 * Hands the "RCTVodPlayer" component's manager to the React host.
 */
public class RCTVodPlayerPackage implements ReactPackage {

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(new RCTVodPlayerManager());
    }
}
