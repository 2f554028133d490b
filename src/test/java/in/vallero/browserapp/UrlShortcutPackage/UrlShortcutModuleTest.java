/*
 * Exercises UrlShortcutModule through the package list of the app's real React host. A helper
 * finds the module, calls createUrlShortcut and captures the callback's arguments. The tests then
 * check the pinned shortcut and its icon, the error reports, and the broadcast used on SDK levels
 * before Android O. The callback arguments come as an error message first and a success flag
 * second.
 */
package in.vallero.browserapp.UrlShortcutPackage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.*;
import android.graphics.Color;
import android.os.Build;

import com.facebook.react.bridge.ReactApplicationContext;

import in.vallero.browserapp.MainActivity;
import in.vallero.browserapp.MainApplication;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * Native graphics mode gives the shortcut icon bitmap real pixels, which the first test reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UrlShortcutModuleTest {
  private static final String URL = "https://example.com/docs";
  private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
  /**
   * Robolectric's ShortcutManager, whose pinned list and pin-support flag the tests inspect and
   * change.
   */
  private final ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);

  /**
   * Keeps only UrlShortcutPackage, builds its modules against a fresh ReactApplicationContext and
   * picks the one named UrlShortcutModule. It calls createUrlShortcut with a callback that stores
   * its arguments, and returns null if that callback never ran.
   */
  private Object[] createUrlShortcut(String name) {
    // A one-slot array lets the lambda inside the stream hand the arguments back out.
    Object[][] result = new Object[1][];
    app.getReactNativeHost().getReactInstanceManager().getPackages().stream()
        .filter(p -> p instanceof UrlShortcutPackage)
        .flatMap(p -> p.createNativeModules(new ReactApplicationContext(app)).stream())
        .filter(m -> m.getName().equals("UrlShortcutModule"))
        .forEach(m -> ((UrlShortcutModule) m).createUrlShortcut(name, URL, args -> result[0] = args));
    return result[0];
  }

  @Test
  public void pinsAShortcutThatOpensTheUrl() {
    // {null, true} means no error message and a successful result.
    assertArrayEquals(new Object[] {null, true}, createUrlShortcut("Docs"));

    ShortcutInfo shortcut = shortcuts.getPinnedShortcuts().get(0);
    // The shortcut id is the URL itself, not the label.
    assertEquals(URL, shortcut.getId());
    assertEquals("Docs", shortcut.getShortLabel());
    assertEquals("Docs", shortcut.getLongLabel());
    assertEquals(MainActivity.class.getName(), shortcut.getIntent().getComponent().getClassName());
    assertEquals(URL, shortcut.getIntent().getDataString());

    // The icon is read as a 144 by 144 bitmap: the top-left pixel must be the background colour,
    // and at least one pixel must be white.
    int[] pixels = new int[144 * 144];
    shortcut.getIcon().getBitmap().getPixels(pixels, 0, 144, 0, 0, 144, 144);
    assertEquals(Color.parseColor("#0047AB"), pixels[0]);
    assertTrue(Arrays.stream(pixels).anyMatch(p -> p == Color.WHITE));
  }

  @Test
  public void reportsAnErrorAndPinsNothingWhenTheShortcutCannotBeMade() {
    // An empty label yields its error text first and null in place of the success flag.
    assertArrayEquals(new Object[] {"shortLabel cannot be empty", null}, createUrlShortcut(""));

    // With pinning reported as unsupported, the module answers "failed_to_add", and neither call
    // leaves a pinned shortcut.
    shadowOf(shortcuts).setIsRequestPinShortcutSupported(false);
    assertArrayEquals(new Object[] {"failed_to_add", null}, createUrlShortcut("Docs"));
    assertTrue(shortcuts.getPinnedShortcuts().isEmpty());
  }

  @Test
  public void broadcastsALauncherShortcutBeforeAndroidO() {
    int sdk = Build.VERSION.SDK_INT;
    // Forcing SDK_INT to 25, just below O, sends the module down its broadcast path; the finally
    // block restores the real value so later tests see the true level.
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
    try {
      assertArrayEquals(new Object[] {null, true}, createUrlShortcut("Docs"));
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    // That path must send the launcher install action carrying the label and the app icon as a
    // resource name.
    Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
    assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", broadcast.getAction());
    assertEquals("Docs", broadcast.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    assertEquals("in.vallero.browserapp:drawable/app_icon",
        ((Intent.ShortcutIconResource) broadcast.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE)).resourceName);
    // The wrapped intent must hold the URL and resolve to MainActivity under a default-only match.
    Intent shortcut = broadcast.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
    assertEquals(URL, shortcut.getDataString());
    assertEquals(MainActivity.class.getName(),
        app.getPackageManager().resolveActivity(shortcut, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
  }
}
