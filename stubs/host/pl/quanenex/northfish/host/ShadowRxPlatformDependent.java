/*
 * Host fix for RxJava 1 (used through rxbinding): it asks the system class loader for
 * android.os.Build$VERSION, which outside Robolectric's sandbox is the raw android-all class whose
 * initializer needs a native method. Inside the sandbox the app runs on Android, so the shadow answers
 * with the sandbox's SDK level, as the device would.
 */
package pl.quanenex.northfish.host;

import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowRxPlatformDependent {

  @Implementation
  protected static int resolveAndroidApiVersion() {
    return Build.VERSION.SDK_INT;
  }
}
