/*
 * Produces the NorthFishApiService binding by passing a Retrofit instance to the NetModule's
 * provide method. Retrofit is held as a Provider, so nothing is built until get() runs.
 */
package pl.quanenex.northfish.infrastructure.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pl.quanenex.northfish.api.NorthFishApiService;

import retrofit2.Retrofit;

public final class NetModule_ProvideApiService$northfish_1_0_7_0__prodReleaseFactory implements Factory<NorthFishApiService> {
  private final NetModule module;
  private final Provider<Retrofit> retrofitProvider;

  public NetModule_ProvideApiService$northfish_1_0_7_0__prodReleaseFactory(NetModule module, Provider<Retrofit> retrofitProvider) {  
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public NorthFishApiService get() {  
    // retrofitProvider.get() runs first, and DaggerAppComponent memoizes that provider, so
    // repeated calls there reuse one Retrofit. A null service from the module throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideApiService$northfish_1_0_7_0__prodRelease(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NorthFishApiService> create(NetModule module, Provider<Retrofit> retrofitProvider) {  
    return new NetModule_ProvideApiService$northfish_1_0_7_0__prodReleaseFactory(module, retrofitProvider);
  }
}
