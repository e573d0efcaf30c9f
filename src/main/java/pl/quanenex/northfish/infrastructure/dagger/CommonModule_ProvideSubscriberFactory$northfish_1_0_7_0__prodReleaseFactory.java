/*
 * Wraps the CommonModule's subscriber-factory provide method as a Dagger Factory that takes no
 * other dependencies, so a component can obtain the value through a Provider. The factory caches
 * nothing and calls the module on every get().
 */
package pl.quanenex.northfish.infrastructure.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import pl.quanenex.northfish.infrastructure.network.NorthFishSubscriberFactory;

public final class CommonModule_ProvideSubscriberFactory$northfish_1_0_7_0__prodReleaseFactory implements Factory<NorthFishSubscriberFactory> {
  private final CommonModule module;

  public CommonModule_ProvideSubscriberFactory$northfish_1_0_7_0__prodReleaseFactory(CommonModule module) {  
    this.module = module;
  }

  @Override
  public NorthFishSubscriberFactory get() {  
    // A null result from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideSubscriberFactory$northfish_1_0_7_0__prodRelease(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NorthFishSubscriberFactory> create(CommonModule module) {  
    return new CommonModule_ProvideSubscriberFactory$northfish_1_0_7_0__prodReleaseFactory(module);
  }
}
