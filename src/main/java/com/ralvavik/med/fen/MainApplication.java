/*
 * Gives the React Native runtime its host, which registers the video-player package as the app's
 * only native package; the host is built once per application object and returned on every call.
 */
package com.ralvavik.med.fen;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.ralvavik.med.fen.vod.RCTVodPlayerPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    protected List<ReactPackage> getPackages() {
      return Arrays.<ReactPackage>asList(new RCTVodPlayerPackage());
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }
}
