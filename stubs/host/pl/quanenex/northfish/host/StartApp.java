/*
 * Starts the app as a person would here: under Robolectric (the host), with the replacement backend
 * running, from the launcher intent. The host plays the system's part: it starts each activity the
 * app asks for, saves a PNG of each screen under target/screens/ and prints which screen is shown.
 * It launches twice: the first run hands on to onboarding, the next one to the home screen.
 * Run with: mvn -q test -Dtest=StartApp -Dnorthfish.quietTests=false
 */
package pl.quanenex.northfish.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

@RunWith(NorthFishHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

  private int screens;

  @Test
  public void start() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    follow(launcher, 3);
    follow(launcher, 3);
  }

  /** Starts the activity of the intent and the ones it hands on to, up to the given count. */
  private void follow(Intent intent, int activities) throws Exception {
    for (int i = 0; i < activities && intent != null; i++) {
      Class<? extends Activity> type =
          Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      Activity activity = Robolectric.buildActivity(type, intent).setup().get();
      settle(3000);
      show(activity);
      intent = shadowOf(activity).getNextStartedActivity();
    }
  }

  /** Lets the main looper and the app's background requests run for a while. */
  private void settle(long millis) throws InterruptedException {
    long end = System.currentTimeMillis() + millis;
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
  }

  private void show(Activity activity) throws Exception {
    StringBuilder name = new StringBuilder(activity.getClass().getSimpleName());
    if (activity instanceof FragmentActivity) {
      for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
        if (fragment.isVisible()) {
          name.append(" > ").append(fragment.getClass().getSimpleName());
        }
      }
    }
    View root = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File dir = new File("target/screens");
    dir.mkdirs();
    File file = new File(dir, String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName()));
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screen: " + name + " (" + file + ")");
  }
}
