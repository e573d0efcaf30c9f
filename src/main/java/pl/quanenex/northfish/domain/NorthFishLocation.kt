/*
 * Keeps a position as plain latitude and longitude together with a restaurant id, and converts it
 * to Android's Location or a maps LatLng when needed. Distance to a new fix comes from Haversine,
 * and restaurantIsEqual compares only ids.
 */
package pl.quanenex.northfish.domain

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import pl.quanenex.northfish.feature.restaurant.domain.Restaurant
import pl.quanenex.northfish.util.Haversine

/**
 * Last user location with the id of the nearest restaurant found for it (0 when none).
 */
class NorthFishLocation(val restaurantId: Long, private val latitude: Double, private val longitude: Double) {

    constructor(restaurantId: Long, location: Location) : this(restaurantId, location.latitude, location.longitude)

    val position: LatLng
        get() = LatLng(latitude, longitude)

    fun toLocation(): Location = Location("").also {
        it.latitude = latitude
        it.longitude = longitude
    }

    fun differenceDistanceInMeters(location: Location): Int =
        Haversine.distance(latitude, longitude, location.latitude, location.longitude)

    /**
     * A null restaurant counts as id 0, so it matches a location stored with no nearest
     * restaurant.
     */
    fun restaurantIsEqual(restaurant: Restaurant?): Boolean = restaurantId == (restaurant?.id ?: 0L)
}
