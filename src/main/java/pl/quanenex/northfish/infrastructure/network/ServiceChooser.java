/*
 * Given the NorthFishApiService, returns the Retrofit Call to run.
 */
package pl.quanenex.northfish.infrastructure.network;

import pl.quanenex.northfish.api.NorthFishApiService;

import retrofit2.Call;

public interface ServiceChooser<T> {

    Call<T> provideRequest(NorthFishApiService service);
}
