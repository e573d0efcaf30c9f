/*
 * Carries the additional profile fields for an update. Unlike Customer, nickname, status and
 * gender cannot be null, the birthday goes out as a String rather than a DateTime, and the
 * restaurant may still be null.
 */
package pl.quanenex.northfish.feature.profile.domain

import com.google.gson.annotations.SerializedName
import pl.quanenex.northfish.feature.restaurant.domain.Restaurant

data class UpdateAdditionalCustomerData(
    @SerializedName("id")
    val id: String,
    @SerializedName("nickname")
    val nickname: String,
    @SerializedName("status")
    val status: CustomerStatus,
    @SerializedName("birthday")
    val birthday: String,
    @SerializedName("gender")
    val gender: GenderType,
    @SerializedName("vegetarian")
    val vegetarian: Boolean,
    @SerializedName("restaurant")
    val restaurant: Restaurant?
)
