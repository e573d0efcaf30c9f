/*
 * Wires user interaction for the list: this state becomes the adapter's click listener and hooks
 * pull-to-refresh to a new fetch using the provider's last known location. A coupon tap logs
 * analytics and opens the details fragment with the coupon as a serialized argument. Activate and
 * deactivate taps send anonymous users to login or registration, and otherwise switch the fragment
 * to the matching update state.
 */
package pl.quanenex.northfish.feature.coupon.list.state

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.coupon.details.CouponDetailsFragment
import pl.quanenex.northfish.feature.coupon.domain.Coupon
import pl.quanenex.northfish.feature.coupon.list.CouponsListFragment
import pl.quanenex.northfish.feature.coupon.list.ui.CouponClickListener
import pl.quanenex.northfish.feature.loginregistration.LoginOrRegistrationActivity
import pl.quanenex.northfish.ui.layout.swiperefresh.NorthFishSwipeRefreshLayout

class PrepareListenersState : AbstractCouponsListFragmentState(), CouponClickListener {

    override fun onAppliedState(stateContext: CouponsListFragment) {
        super.onAppliedState(stateContext)
        // This is reapplied on every resume, so the adapter and the refresh layout point at the
        // newest state instance.
        stateContext.couponsAdapter.couponClickListener = this
        stateContext.view!!.findViewById<NorthFishSwipeRefreshLayout>(R.id.couponsScrollableRefreshLayout).apply {
            setOnRefreshListener {
                refreshContent()
            }
        }
    }

    private fun refreshContent() {
        // Goes through fetchItemsByLocation, which replaces the current state with a new
        // FetchCouponsState.
        stateContext.fetchItemsByLocation(stateContext.locationProvider.userLocation)
    }

    override fun onCouponClicked(coupon: Coupon) {
        Bundle().also {
            it.putString(FirebaseAnalytics.Param.ITEM_ID, coupon.id.toString())
            it.putString(FirebaseAnalytics.Param.ITEM_NAME, coupon.title)
            stateContext.sendAnalyticsEvent(R.string.analytics_event_offer_id, it)
        }

        stateContext.provideActivity().addFragment(
            CouponDetailsFragment::class.java,
            Bundle().also {
                it.putSerializable(CouponDetailsFragment.EXTRA_COUPON, coupon)
            }
        )
    }

    override fun onCouponDeactivateClicked(coupon: Coupon) {
        // An anonymous user gets the login or registration screen, and no update request is made.
        if (NorthFishApp.daggerComponent.getAppStateUtil().loggedUser.isAnonymous) {
            stateContext.startActivity(LoginOrRegistrationActivity.intent(stateContext.requireContext()))
        } else {
            stateContext.setState(DeactivateCouponState(coupon))
        }
    }

    override fun onCouponActivateClicked(coupon: Coupon) {
        if (NorthFishApp.daggerComponent.getAppStateUtil().loggedUser.isAnonymous) {
            stateContext.startActivity(LoginOrRegistrationActivity.intent(stateContext.requireContext()))
        } else {
            stateContext.setState(ActiveCouponState(coupon))
        }
    }
}
