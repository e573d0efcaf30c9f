package pl.quanenex.northfish.feature.profile.domain

import com.google.gson.annotations.SerializedName
import pl.quanenex.northfish.feature.restaurant.domain.Restaurant

/**
 * Body of the profile update; birthday is yyyy-MM-dd.
 */
data class UpdateCustomerData(
    @SerializedName("name") val name: String,
    @SerializedName("nickname") val nickname: String?,
    @SerializedName("status") val status: CustomerStatus?,
    @SerializedName("birthday") val birthday: String?,
    @SerializedName("gender") val gender: GenderType?,
    @SerializedName("vegetarian") val vegetarian: Boolean,
    @SerializedName("restaurant") val restaurant: Restaurant?,
    @SerializedName("termsOfUse") val termsOfUse: Boolean,
    @SerializedName("newsletter") val newsletter: Boolean,
    @SerializedName("marketing") val marketing: Boolean
)
