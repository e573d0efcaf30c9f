/*
 * Activates one coupon for the logged-in customer. When the state is applied, it sends an update
 * request that marks the coupon active. On an OK response it sets the local flag, logs an
 * analytics event and opens a success result screen with a share action. When that screen returns
 * with the activation request code, the fragment redraws the coupon. The request is bound to the
 * fragment's view lifecycle, so a response that arrives after the view is destroyed does not reach
 * the handler.
 */
package pl.quanenex.northfish.feature.coupon.list.state

import android.content.Intent
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.coupon.domain.Coupon
import pl.quanenex.northfish.feature.coupon.list.CouponsListFragment
import pl.quanenex.northfish.feature.profile.domain.UpdateCustomerCoupon
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.infrastructure.result.ResultClubCardShareAction
import pl.quanenex.northfish.infrastructure.result.ResultData
import okhttp3.ResponseBody

class ActiveCouponState(
    private val coupon: Coupon
) : AbstractCouponsListFragmentState() {

    override fun onAppliedState(stateContext: CouponsListFragment) {
        super.onAppliedState(stateContext)
        activeCustomerCoupon()
    }

    private fun sendActiveCouponEvent() {
        Bundle().also {
            it.putString(FirebaseAnalytics.Param.ITEM_ID, coupon.id.toString())
            it.putString(FirebaseAnalytics.Param.ITEM_NAME, coupon.title)
            stateContext.sendAnalyticsEvent(R.string.analytics_event_offer_list_on, it)
        }
    }

    private fun activeCustomerCoupon() {
        NorthFishApp.daggerComponent.getSubscriberFactory().resultHandler<ResponseBody>()
            .onOK {
                // The local flag changes only after the server answers OK, so a failed call leaves
                // the adapter item as it was.
                coupon.active = true
                showActivatedConfirmation(coupon)
            }
            .build().let {
                ApiCaller.request {
                    it.updateCustomerCoupon(UpdateCustomerCoupon(coupon, true))
                }.withLockable(this)
                    .toObservable()
                    .bindUntilEvent(stateContext, FragmentEvent.DESTROY_VIEW)
                    .subscribeWith(it)
            }
    }

    private fun showActivatedConfirmation(coupon: Coupon) {
        sendActiveCouponEvent()
        showConfirmationResult()
    }

    private fun showConfirmationResult() {
        ResultData.successBuilder()
            .withTitle(R.string.result_title_coupon_activated)
            .withDescription(stateContext.getString(R.string.result_desc_coupon_activated))
            .withPrimaryButton(R.string.btn_ok)
            .withShareAction(createShareClubCardAction())
            .buildIntent(stateContext.requireContext())
            .also {
                // Launched for a result so that coming back from the screen reaches
                // onActivityResultHandled below.
                stateContext.startActivityForResult(it, CouponsListFragment.RC_SUCCESS_ACTIVATED_COUPON)
            }
    }

    /**
     * The share action carries the coupon's full name, resolved with the fragment's resources, and
     * its validity end date.
     */
    private fun createShareClubCardAction(): ResultClubCardShareAction = ResultClubCardShareAction(
        R.string.btn_share_coupon,
        coupon.provideCouponFullName(stateContext.resources),
        coupon.validityDateTo
    )

    override fun onActivityResultHandled(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Any other request code goes to the base state's handling.
        return if (requestCode == CouponsListFragment.RC_SUCCESS_ACTIVATED_COUPON) {
            stateContext.refreshCoupon(coupon)
            true
        } else {
            super.onActivityResultHandled(requestCode, resultCode, data)
        }
    }
}
