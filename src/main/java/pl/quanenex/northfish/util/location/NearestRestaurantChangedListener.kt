package pl.quanenex.northfish.util.location

import pl.quanenex.northfish.domain.NorthFishLocation

/**
 * Receives fetch requests from the location provider; a null location means fetching without
 * location.
 */
interface NearestRestaurantChangedListener {
    /**
     * Fetch items by Location
     * @param userLocation specifying location for which data should be fetched, should search by location if not null
     */
    fun fetchItemsByLocation(userLocation: NorthFishLocation?)
}
