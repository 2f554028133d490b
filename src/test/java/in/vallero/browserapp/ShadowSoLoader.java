/*
 * Robolectric shadow that replaces SoLoader.init with a switch to test mode, so
 * MainApplication.onCreate can run on the JVM.
 */
package in.vallero.browserapp;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for SoLoader's native library loading, which the JVM cannot do. */
@Implements(SoLoader.class)
public class ShadowSoLoader {
  @Implementation
  public static void init(Context context, boolean nativeExopackage) {
    SoLoader.setInTestMode();
  }
}
