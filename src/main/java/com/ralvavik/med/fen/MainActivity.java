/*
 * Hosts the React Native component "homecare" and hides startup behind a splash dialog that cannot
 * be cancelled. Whichever comes first closes the dialog: the React context finishing its setup,
 * reported through the listener registered in onCreate, or a 3-second timer. onDestroy removes the
 * listener, drops the pending timer and closes the dialog. Configuration changes are re-sent as an
 * "onConfigurationChanged" broadcast.
 */
package com.ralvavik.med.fen;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;

public class MainActivity extends ReactActivity implements ReactInstanceManager.ReactInstanceEventListener {
  private Dialog splashScreen;
  private Handler handler = new Handler();
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getReactInstanceManager().addReactInstanceEventListener(this);
    showSplashScreen(true);
    // Fallback: the splash closes after 3000 ms even if the React context never reports ready.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (splashScreen != null && splashScreen.isShowing()) {
          splashScreen.dismiss();
        }
      }
    }, 3000);
  }

  public void showSplashScreen(boolean fullscreen) {
    // The dialog is built once and reused, so a later call with a different flag reshows it in its
    // first style.
    if (splashScreen == null) {
      splashScreen = new Dialog(this, fullscreen ? R.style.SplashScreen_Fullscreen : R.style.AppTheme);
      splashScreen.setContentView(R.layout.splash);
      // The back button cannot close the splash.
      splashScreen.setCancelable(false);
    }
    splashScreen.show();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    getReactInstanceManager().removeReactInstanceEventListener(this);
    // A splash still showing, and its pending timer, go with the activity.
    handler.removeCallbacksAndMessages(null);
    if (splashScreen != null && splashScreen.isShowing()) {
      splashScreen.dismiss();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    Intent intent = new Intent("onConfigurationChanged");
    intent.putExtra("newConfig", newConfig);
    this.sendBroadcast(intent);
  }

  @Override
  public void onReactContextInitialized(ReactContext context) {
    // The isShowing check skips the dismiss if the timer has already closed the dialog.
    if (splashScreen != null && splashScreen.isShowing()) {
      splashScreen.dismiss();
    }
  }

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    return "homecare";
  }
}
