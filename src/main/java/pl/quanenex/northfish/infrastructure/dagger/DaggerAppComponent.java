/*
 * Assembles the application's object graph from a CommonModule and a NetModule and exposes it
 * through the AppComponent getters. Builder collects both modules, and construction wires one
 * memoizing provider per binding. The network bindings form a chain: AppStateUtil feeds OAuthUtil,
 * both feed the OkHttpClient, the client feeds Retrofit, and Retrofit feeds the API service. Each
 * getter except getAppContext returns a single cached instance per component.
 */
package pl.quanenex.northfish.infrastructure.dagger;

import android.content.Context;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import pl.quanenex.northfish.api.NorthFishApiService;
import pl.quanenex.northfish.infrastructure.network.NorthFishSubscriberFactory;
import pl.quanenex.northfish.util.OAuthUtil;
import pl.quanenex.northfish.util.app.AppStateUtil;
import pl.quanenex.northfish.util.permission.PermissionsUtil;

import retrofit2.Retrofit;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Kept so that getAppContext can call the module directly, because the other bindings reach
   * their modules through their factories.
   */
  private CommonModule commonModule;

  private Provider<AppStateUtil> provideAppStateUtilProvider;

  private Provider<PermissionsUtil> providePermissionUtilProvider;

  private Provider<OAuthUtil> provideOAuthUtilProvider;

  private Provider<OkHttpClient> provideHttpClientProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<NorthFishApiService> provideApiServiceProvider;

  private Provider<NorthFishSubscriberFactory> provideSubscriberFactoryProvider;

  private DaggerAppComponent(Builder builder) {  
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Each provider is assigned before any factory that takes it as an argument, so no factory
   * receives a null Provider. No object is built here; creation waits until the first get().
   */
  private void initialize(final Builder builder) {
    this.commonModule = builder.commonModule;
    // DoubleCheck.provider memoizes the first result with double-checked locking, so every getter
    // and every dependent factory share one AppStateUtil.
    this.provideAppStateUtilProvider = DoubleCheck.provider(CommonModule_ProvideAppStateUtil$northfish_1_0_7_0__prodReleaseFactory.create(builder.commonModule));
    this.providePermissionUtilProvider = DoubleCheck.provider(CommonModule_ProvidePermissionUtil$northfish_1_0_7_0__prodReleaseFactory.create(builder.commonModule));
    this.provideOAuthUtilProvider = DoubleCheck.provider(NetModule_ProvideOAuthUtil$northfish_1_0_7_0__prodReleaseFactory.create(builder.netModule, provideAppStateUtilProvider));
    // Reuses the wrapped OAuthUtil and AppStateUtil providers, so the client is built from the
    // same instances that the getters return.
    this.provideHttpClientProvider = DoubleCheck.provider(NetModule_ProvideHttpClient$northfish_1_0_7_0__prodReleaseFactory.create(builder.netModule, provideOAuthUtilProvider, provideAppStateUtilProvider));
    this.provideRetrofitProvider = DoubleCheck.provider(NetModule_ProvideRetrofit$northfish_1_0_7_0__prodReleaseFactory.create(builder.netModule, provideHttpClientProvider));
    this.provideApiServiceProvider = DoubleCheck.provider(NetModule_ProvideApiService$northfish_1_0_7_0__prodReleaseFactory.create(builder.netModule, provideRetrofitProvider));
    this.provideSubscriberFactoryProvider = DoubleCheck.provider(CommonModule_ProvideSubscriberFactory$northfish_1_0_7_0__prodReleaseFactory.create(builder.commonModule));
  }

  @Override
  public Context getAppContext() {
    // This value is not cached: the module is called on every request, and a null result throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        commonModule.appContext$northfish_1_0_7_0__prodRelease(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AppStateUtil getAppStateUtil() {
    return provideAppStateUtilProvider.get();
  }

  @Override
  public PermissionsUtil getPermissionsUtil() {
    return providePermissionUtilProvider.get();
  }

  @Override
  public NorthFishApiService getApiService() {
    return provideApiServiceProvider.get();
  }

  @Override
  public Retrofit getRetrofit() {
    return provideRetrofitProvider.get();
  }

  @Override
  public OkHttpClient getOkHttpClient() {
    return provideHttpClientProvider.get();
  }

  @Override
  public NorthFishSubscriberFactory getSubscriberFactory() {
    return provideSubscriberFactoryProvider.get();
  }

  public static final class Builder {
    private CommonModule commonModule;

    private NetModule netModule;

    private Builder() {  
    }
  
    /**
     * Fails fast with IllegalStateException naming the missing module class. Otherwise the
     * factories built in initialize would hold a null module and fail only on their first get().
     */
    public AppComponent build() {  
      if (commonModule == null) {
        throw new IllegalStateException(CommonModule.class.getCanonicalName() + " must be set");
      }

      if (netModule == null) {
        throw new IllegalStateException(NetModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }
  
    public Builder commonModule(CommonModule commonModule) {  
      // Rejects null at once with NullPointerException and returns the builder, so the two setters
      // chain in either order before build().
      this.commonModule = Preconditions.checkNotNull(commonModule);
      return this;
    }
  
    public Builder netModule(NetModule netModule) {  
      this.netModule = Preconditions.checkNotNull(netModule);
      return this;
    }
  }
}
