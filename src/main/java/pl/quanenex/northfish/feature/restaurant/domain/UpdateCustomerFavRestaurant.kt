/*
 * Gson-mapped wrapper holding a restaurant, which may be null.
 */
package pl.quanenex.northfish.feature.restaurant.domain

import com.google.gson.annotations.SerializedName

data class UpdateCustomerFavRestaurant(@SerializedName("restaurant") val restaurant: Restaurant?)
