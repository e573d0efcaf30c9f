/*
 * Shows a coupon's details. The caller supplies either an id alone or an id together with a full
 * Coupon. The arguments() overloads build that Bundle. onViewCreatedInner reads it back into
 * couponId and coupon, then hands control to FetchCouponState through the state-based base class.
 * The fragment also sets the toolbar title and supplies its own menu.
 */
package pl.quanenex.northfish.feature.coupon.details

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.coupon.details.state.AbstractCouponDetailsActivityState
import pl.quanenex.northfish.feature.coupon.details.state.FetchCouponState
import pl.quanenex.northfish.feature.coupon.domain.Coupon
import pl.quanenex.northfish.infrastructure.fragment.NorthFishStateableFragment
import pl.quanenex.northfish.infrastructure.state.FragmentState
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar

class CouponDetailsFragment :
    NorthFishStateableFragment<AbstractCouponDetailsActivityState, CouponDetailsFragment>() {

    companion object {
        const val EXTRA_COUPON_ID = "CouponDetailsFragment:EXTRA_COUPON_ID"
        const val EXTRA_COUPON = "CouponDetailsFragment:EXTRA_COUPON"

        /**
         * Stores only the id, so coupon reads back as null in onViewCreatedInner.
         */
        fun arguments(couponId: Long): Bundle {
            return Bundle().apply {
                putLong(EXTRA_COUPON_ID, couponId)
            }
        }

        /**
         * Stores the id taken from coupon.id alongside the coupon itself, so both fields get
         * filled.
         */
        fun arguments(coupon: Coupon): Bundle {
            return Bundle().apply {
                putLong(EXTRA_COUPON_ID, coupon.id)
                putSerializable(EXTRA_COUPON, coupon)
            }
        }

        const val RC_SUCCESS_ACTIVATED_COUPON = 530
        const val RC_SUCCESS_DEACTIVATED_COUPON = 531
    }

    override fun provideScreenNameForAnalytics() = R.string.analytics_screen_offer_details
    override fun specifyLayoutResId(): Int = R.layout.fragment_coupon_details
    override fun specifyTemplateLayoutResId(): Int = R.layout.template_toobar_fragment
    var coupon: Coupon? = null
    /**
     * Holds 0 until onViewCreatedInner reads the arguments.
     */
    var couponId = 0L
    override fun onViewCreatedInner(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        // arguments!! throws if the fragment was created without a Bundle; getLong returns 0 when
        // the key is absent.
        couponId = arguments!!.getLong(EXTRA_COUPON_ID)
        // The cast is nullable because getSerializable returns null when only the id was supplied.
        coupon = arguments!!.getSerializable(EXTRA_COUPON) as Coupon?

        setState(FetchCouponState())
    }

    override fun onCreateToolbarMenu(
        toolbar: NorthFishToolbar,
        menu: Menu,
        inflater: MenuInflater,
        menuResId: Int
    ) {
        toolbar.setTitle(R.string.title_coupons)
        // R.menu.common_avatar is passed in place of the menuResId this method received.
        super.onCreateToolbarMenu(toolbar, menu, inflater, R.menu.common_avatar)
    }

}
