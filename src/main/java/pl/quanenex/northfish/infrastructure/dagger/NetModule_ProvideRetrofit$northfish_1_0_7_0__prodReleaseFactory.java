/*
 * Produces the Retrofit binding by passing an OkHttpClient, fetched lazily through a Provider, to
 * the NetModule's provide method.
 */
package pl.quanenex.northfish.infrastructure.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetModule_ProvideRetrofit$northfish_1_0_7_0__prodReleaseFactory implements Factory<Retrofit> {
  private final NetModule module;
  private final Provider<OkHttpClient> httpClientProvider;

  public NetModule_ProvideRetrofit$northfish_1_0_7_0__prodReleaseFactory(
      NetModule module, Provider<OkHttpClient> httpClientProvider) {  
    this.module = module;
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public Retrofit get() {  
    // In the component, the first fetch of the client can trigger the whole chain beneath it:
    // OkHttpClient, then OAuthUtil, then AppStateUtil. A null Retrofit throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideRetrofit$northfish_1_0_7_0__prodRelease(httpClientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(
      NetModule module, Provider<OkHttpClient> httpClientProvider) {  
    return new NetModule_ProvideRetrofit$northfish_1_0_7_0__prodReleaseFactory(module, httpClientProvider);
  }
}
