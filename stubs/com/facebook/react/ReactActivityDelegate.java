// Stand-in for React Native's ReactActivityDelegate: where React Native would start the JavaScript app
// of that name, it keeps the launch options that the app receives.
package com.facebook.react;

import android.os.Bundle;

public class ReactActivityDelegate {
  private final String mMainComponentName;
  private Bundle mAppProperties;

  /**
   * Ignores the activity, which React Native's delegate keeps for later use.
   */
  public ReactActivityDelegate(ReactActivity activity, String mainComponentName) {
    mMainComponentName = mainComponentName;
  }

  protected Bundle getLaunchOptions() {
    return null;
  }

  protected void onCreate(Bundle savedInstanceState) {
    mAppProperties = getLaunchOptions();
  }

  public String getMainComponentName() {
    return mMainComponentName;
  }

  public Bundle getAppProperties() {
    return mAppProperties;
  }
}
