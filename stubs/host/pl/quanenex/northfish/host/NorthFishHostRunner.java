/*
 * The app's host here: Robolectric, with the replacement backend from stubs/server running on a
 * free loopback port, the AndroidKeyStore stand-in registered and the manifest's content providers
 * installed before the app is created. The
 * app's Config reads the backend address from the "northfish.api.url" system property set here.
 * Tests and the start command both run through this runner.
 */
package pl.quanenex.northfish.host;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import pl.quanenex.northfish.backend.NorthFishBackend;

public class NorthFishHostRunner extends RobolectricTestRunner {

  private static NorthFishBackend backend;

  public NorthFishHostRunner(Class<?> testClass) throws InitializationError {
    super(testClass);
    AndroidKeyStoreProvider.install();
    backend();
  }

  /** The running backend, shared by the app under test and the code that drives it. */
  public static synchronized NorthFishBackend backend() {
    if (backend == null) {
      backend = NorthFishBackend.start(0);
      System.setProperty("northfish.api.url", backend.url());
    }
    return backend;
  }

  @Override
  protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
    // The backend and the host live outside the sandbox, so both sides see the same instance.
    return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
        .doNotAcquirePackage("pl.quanenex.northfish.backend")
        .doNotAcquireClass(NorthFishHostRunner.class)
        .addInstrumentedClass("rx.internal.util.PlatformDependent")
        .build();
  }

  @Override
  protected Class<?>[] getExtraShadows(FrameworkMethod method) {
    return new Class<?>[] {ShadowRxPlatformDependent.class};
  }

  @Override
  protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
    backend().reset();
    // Each test is a fresh app process on a device: FileProvider's static cache of roots would
    // otherwise keep the previous test's directories.
    Class<?> fileProvider = sandbox.getRobolectricClassLoader().loadClass("androidx.core.content.FileProvider");
    Field roots = fileProvider.getDeclaredField("sCache");
    roots.setAccessible(true);
    ((Map<?, ?>) roots.get(null)).clear();
    // As on a device, the manifest's content providers (lifecycle, Firebase, files) start before
    // the application's onCreate.
    Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
    environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
    super.beforeTest(sandbox, method, bootstrappedMethod);
  }
}
