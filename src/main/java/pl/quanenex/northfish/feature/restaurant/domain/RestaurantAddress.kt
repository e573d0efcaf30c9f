/*
 * Holds a Gson-mapped address that formats a single-line street address and turns its coordinates
 * into a LatLng.
 */
package pl.quanenex.northfish.feature.restaurant.domain

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RestaurantAddress(
        @SerializedName("city") val city: String,
        @SerializedName("street") val street: String,
        @SerializedName("streetNumber") val streetNumber: String,
        @SerializedName("latitude") val latitude: Double,
        @SerializedName("longitude") val longitude: Double) : Serializable {

    /**
     * For example, "Main 5, Springfield".
     */
    val fullAddress: String get() = "$street $streetNumber, $city"
    /**
     * A new LatLng is built on every read.
     */
    val latLng get() = LatLng(latitude, longitude)

}
