/*
 * Wraps the CommonModule's PermissionsUtil provide method as a Dagger Factory, so a component can
 * obtain the value through a Provider. The factory caches nothing and calls the module on every
 * get().
 */
package pl.quanenex.northfish.infrastructure.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import pl.quanenex.northfish.util.permission.PermissionsUtil;

public final class CommonModule_ProvidePermissionUtil$northfish_1_0_7_0__prodReleaseFactory implements Factory<PermissionsUtil> {
  private final CommonModule module;

  public CommonModule_ProvidePermissionUtil$northfish_1_0_7_0__prodReleaseFactory(CommonModule module) {  
    this.module = module;
  }

  @Override
  public PermissionsUtil get() {  
    // A null result from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.providePermissionUtil$northfish_1_0_7_0__prodRelease(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PermissionsUtil> create(CommonModule module) {  
    return new CommonModule_ProvidePermissionUtil$northfish_1_0_7_0__prodReleaseFactory(module);
  }
}
