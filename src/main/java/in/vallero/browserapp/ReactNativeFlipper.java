/*
 * Provides an empty Flipper initialization hook that accepts a context and React instance manager
 * and does nothing.
 */
package in.vallero.browserapp;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

public class ReactNativeFlipper {
  public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {
  }
}
