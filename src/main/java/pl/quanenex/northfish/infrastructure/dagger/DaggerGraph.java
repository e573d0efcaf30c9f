/*
 * Getters for the shared objects that a dependency graph provides: the application context, app
 * state, HTTP client, Retrofit, API service, subscriber factory and permissions helper. Code that
 * is not injected can fetch them through these getters.
 */
package pl.quanenex.northfish.infrastructure.dagger;

import android.content.Context;

import okhttp3.OkHttpClient;

import pl.quanenex.northfish.api.NorthFishApiService;
import pl.quanenex.northfish.infrastructure.network.NorthFishSubscriberFactory;
import pl.quanenex.northfish.util.app.AppStateUtil;
import pl.quanenex.northfish.util.permission.PermissionsUtil;

import retrofit2.Retrofit;

public interface DaggerGraph {

    Context getAppContext();

    AppStateUtil getAppStateUtil();

    OkHttpClient getOkHttpClient();

    Retrofit getRetrofit();

    NorthFishApiService getApiService();

    NorthFishSubscriberFactory getSubscriberFactory();

    PermissionsUtil getPermissionsUtil();
}
