/*
 * Pairs a coupon with an active flag, and Gson writes the coupon under the JSON key "offer".
 */
package pl.quanenex.northfish.feature.profile.domain

import com.google.gson.annotations.SerializedName
import pl.quanenex.northfish.feature.coupon.domain.Coupon

data class UpdateCustomerCoupon(
    @SerializedName("offer")
    val coupon: Coupon,
    @SerializedName("active")
    val active: Boolean
)
