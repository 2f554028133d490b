/*
 * Robolectric test that checks the running application is MainApplication. It also checks that
 * launching MainActivity with a VIEW intent for a URL resumes it, shows a React root view as its
 * content and keeps the URL readable from its intent.
 */
package in.vallero.browserapp;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import com.facebook.react.ReactRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  @Test
  public void startsTheAppAndOpensTheUrlInMainActivity() {
    assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);

    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/"));
    // setup() drives create, start and resume, which is why the lifecycle is expected at RESUMED.
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

    assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
    assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof ReactRootView);
    assertEquals("https://example.com/", activity.getIntent().getDataString());
  }
}
