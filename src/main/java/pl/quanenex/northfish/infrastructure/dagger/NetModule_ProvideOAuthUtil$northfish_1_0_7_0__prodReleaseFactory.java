/*
 * Produces the OAuthUtil binding by handing an AppStateUtil, fetched through a Provider only when
 * get() runs, to the NetModule's provide method.
 */
package pl.quanenex.northfish.infrastructure.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pl.quanenex.northfish.util.OAuthUtil;
import pl.quanenex.northfish.util.app.AppStateUtil;

public final class NetModule_ProvideOAuthUtil$northfish_1_0_7_0__prodReleaseFactory implements Factory<OAuthUtil> {
  private final NetModule module;
  private final Provider<AppStateUtil> appStateUtilProvider;

  public NetModule_ProvideOAuthUtil$northfish_1_0_7_0__prodReleaseFactory(
      NetModule module, Provider<AppStateUtil> appStateUtilProvider) {  
    this.module = module;
    this.appStateUtilProvider = appStateUtilProvider;
  }

  @Override
  public OAuthUtil get() {  
    // Each call asks the module again. DaggerAppComponent wraps this factory in DoubleCheck, so
    // there the module runs once and receives the shared AppStateUtil. A null return throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideOAuthUtil$northfish_1_0_7_0__prodRelease(appStateUtilProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OAuthUtil> create(
      NetModule module, Provider<AppStateUtil> appStateUtilProvider) {  
    return new NetModule_ProvideOAuthUtil$northfish_1_0_7_0__prodReleaseFactory(module, appStateUtilProvider);
  }
}
