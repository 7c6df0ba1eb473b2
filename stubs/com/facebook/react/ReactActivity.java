// Stand-in for React Native's ReactActivity (not on Maven; needs its JavaScript runtime): it creates the
// activity's delegate and hands it the activity's creation.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

/**
 * React Native's ReactActivity extends AppCompatActivity; this stub extends plain Activity.
 */
public abstract class ReactActivity extends Activity {
  private final ReactActivityDelegate mDelegate = createReactActivityDelegate();

  protected abstract String getMainComponentName();

  protected abstract ReactActivityDelegate createReactActivityDelegate();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mDelegate.onCreate(savedInstanceState);
  }

  public ReactActivityDelegate getReactActivityDelegate() {
    return mDelegate;
  }
}
