/*
 * Produces the OkHttpClient binding from an OAuthUtil and an AppStateUtil, both obtained lazily
 * through Providers held since construction. The factory itself keeps no result; caching comes
 * from wrapping it, as DaggerAppComponent does with DoubleCheck.
 */
package pl.quanenex.northfish.infrastructure.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import pl.quanenex.northfish.util.OAuthUtil;
import pl.quanenex.northfish.util.app.AppStateUtil;

public final class NetModule_ProvideHttpClient$northfish_1_0_7_0__prodReleaseFactory implements Factory<OkHttpClient> {
  private final NetModule module;
  private final Provider<OAuthUtil> oAuthUtilProvider;
  private final Provider<AppStateUtil> appStateUtilProvider;

  public NetModule_ProvideHttpClient$northfish_1_0_7_0__prodReleaseFactory(
      NetModule module,
      Provider<OAuthUtil> oAuthUtilProvider,
      Provider<AppStateUtil> appStateUtilProvider) {  
    this.module = module;
    this.oAuthUtilProvider = oAuthUtilProvider;
    this.appStateUtilProvider = appStateUtilProvider;
  }

  @Override
  public OkHttpClient get() {  
    // Java evaluates arguments left to right, so the OAuthUtil is fetched before the AppStateUtil.
    // In the component, the OAuthUtil factory already asks the same memoized AppStateUtil
    // provider, so both arguments share that instance. A null client throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideHttpClient$northfish_1_0_7_0__prodRelease(oAuthUtilProvider.get(), appStateUtilProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(
      NetModule module,
      Provider<OAuthUtil> oAuthUtilProvider,
      Provider<AppStateUtil> appStateUtilProvider) {  
    return new NetModule_ProvideHttpClient$northfish_1_0_7_0__prodReleaseFactory(module, oAuthUtilProvider, appStateUtilProvider);
  }
}
