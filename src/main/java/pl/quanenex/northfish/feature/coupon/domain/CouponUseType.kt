/*
 * Names the ways a coupon may be used, each with a string resource for its label. UNKNOWN is what
 * Coupon uses when useType is missing.
 */
package pl.quanenex.northfish.feature.coupon.domain

import androidx.annotation.StringRes

import pl.quanenex.northfish.R

enum class CouponUseType(@StringRes val nameResId: Int) {
    SINGLE_USE(R.string.lbl_coupon_single_use),
    MULTIPLE_USE(R.string.lbl_coupon_multiple_use),
    NO_LIMIT(R.string.lbl_coupon_no_limit),
    UNKNOWN(R.string.lbl_coupon_unknown)
}
