/*
 * Callbacks for taps on a coupon row and on its activate or deactivate button.
 */
package pl.quanenex.northfish.feature.coupon.list.ui

import pl.quanenex.northfish.feature.coupon.domain.Coupon

interface CouponClickListener {

    fun onCouponClicked(coupon: Coupon)

    fun onCouponActivateClicked(coupon: Coupon)

    fun onCouponDeactivateClicked(coupon: Coupon)

}
