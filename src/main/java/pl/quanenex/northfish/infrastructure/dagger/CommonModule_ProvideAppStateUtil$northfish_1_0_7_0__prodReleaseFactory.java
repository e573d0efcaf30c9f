/*
 * Wraps the CommonModule's AppStateUtil provide method as a Dagger Factory, so a component can
 * obtain the value through a Provider. The factory caches nothing and calls the module on every
 * get().
 */
package pl.quanenex.northfish.infrastructure.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import pl.quanenex.northfish.util.app.AppStateUtil;

public final class CommonModule_ProvideAppStateUtil$northfish_1_0_7_0__prodReleaseFactory implements Factory<AppStateUtil> {
  private final CommonModule module;

  public CommonModule_ProvideAppStateUtil$northfish_1_0_7_0__prodReleaseFactory(CommonModule module) {  
    this.module = module;
  }

  @Override
  public AppStateUtil get() {  
    // A null result from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideAppStateUtil$northfish_1_0_7_0__prodRelease(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppStateUtil> create(CommonModule module) {  
    return new CommonModule_ProvideAppStateUtil$northfish_1_0_7_0__prodReleaseFactory(module);
  }
}
