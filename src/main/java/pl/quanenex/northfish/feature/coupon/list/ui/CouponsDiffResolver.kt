/*
 * Tells the list's diffing which coupons are the same item and whether a row's displayed fields
 * changed.
 */
package pl.quanenex.northfish.feature.coupon.list.ui

import pl.quanenex.northfish.feature.coupon.domain.Coupon
import pl.quanenex.northfish.ui.list.diff.DiffResolver

/**
 * Coupons are the same item by id; a row is redrawn when what it shows changed.
 */
class CouponsDiffResolver : DiffResolver<Coupon> {

    /**
     * Identity is decided by Coupon's own equals, not by a single field here.
     */
    override fun areItemsTheSame(oldItem: Coupon, newItem: Coupon): Boolean = oldItem == newItem

    /**
     * Only the fields the row shows are compared, the validity range through
     * provideValidityRange(), so other changes don't redraw the row.
     */
    override fun areContentsTheSame(oldItem: Coupon, newItem: Coupon): Boolean =
        oldItem.active == newItem.active &&
                oldItem.title == newItem.title &&
                oldItem.subtitle == newItem.subtitle &&
                oldItem.image == newItem.image &&
                oldItem.price == newItem.price &&
                oldItem.percentagePromo == newItem.percentagePromo &&
                oldItem.provideValidityRange() == newItem.provideValidityRange()
}
