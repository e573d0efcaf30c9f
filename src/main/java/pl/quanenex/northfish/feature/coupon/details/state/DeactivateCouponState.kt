/*
 * Deactivates a coupon on the server as soon as this state is applied to the details fragment. An
 * OK response sets the given Coupon inactive, sends an analytics event, refreshes the coupon in
 * the list fragment if present, and starts a success result screen under RESULT_CODE. When that
 * request code comes back, the buttons swap so Activate shows and Deactivate hides. Other codes
 * are passed to the base class.
 */
package pl.quanenex.northfish.feature.coupon.details.state

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.google.firebase.analytics.FirebaseAnalytics
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.coupon.details.CouponDetailsFragment
import pl.quanenex.northfish.feature.coupon.domain.Coupon
import pl.quanenex.northfish.feature.coupon.list.CouponsListFragment
import pl.quanenex.northfish.feature.profile.domain.UpdateCustomerCoupon
import pl.quanenex.northfish.infrastructure.extension.hide
import pl.quanenex.northfish.infrastructure.extension.show
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.infrastructure.result.ResultData
import okhttp3.ResponseBody

class DeactivateCouponState(private val coupon: Coupon) : AbstractCouponDetailsActivityState() {

    /**
     * The request starts on application. super runs first, before stateContext is used for
     * lifecycle binding.
     */
    override fun onAppliedState(stateContext: CouponDetailsFragment) {
        super.onAppliedState(stateContext)
        deactivateCustomerCoupon()
    }

    /**
     * The event uses the offer-off name and reports the id as a string with the title.
     */
    private fun sendDeactivatedCouponEvent() {
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_ID, coupon.id.toString())
            putString(FirebaseAnalytics.Param.ITEM_NAME, coupon.title)
        }
        stateContext.sendAnalyticsEvent(R.string.analytics_event_offer_details_off, bundle)
    }

    /**
     * active flips to false only on an OK response. Binding to DESTROY_VIEW stops onOK from
     * running after the view is destroyed.
     */
    private fun deactivateCustomerCoupon() {
        // Only OK is handled here. Other outcomes follow the factory's handler.
        val subscriber = NorthFishApp.daggerComponent.subscriberFactory.resultHandler<ResponseBody>()
            .onOK {
                coupon.active = false
                showDeactivatedConfirmation(coupon)
            }.build()
        // The false flag asks the server to mark the coupon inactive.
        ApiCaller.request { service ->
            service.updateCustomerCoupon(UpdateCustomerCoupon(coupon, false))
        }
            .withLockable(this)
            .toObservable()
            .bindUntilEvent(stateContext, FragmentEvent.DESTROY_VIEW)
            .subscribeWith(subscriber)
    }

    /**
     * The list refresh runs before the result screen opens, so the list reflects the change on
     * return.
     */
    private fun showDeactivatedConfirmation(coupon: Coupon) {
        sendDeactivatedCouponEvent()
        invalidateCouponsListFragment(coupon)
        showConfirmationResult()
    }

    /**
     * A secondary OK button is used and no share action is offered.
     */
    private fun showConfirmationResult() {
        val intent = ResultData.successBuilder()
            .withTitle(R.string.result_title_coupon_deactivated)
            .withDescription(stateContext.getString(R.string.result_desc_coupon_deactivated))
            .withSecondaryButton(R.string.btn_ok)
            .buildIntent(stateContext.requireContext())
        stateContext.startActivityForResult(intent, RESULT_CODE)
    }

    /**
     * Only requestCode decides; resultCode and data are ignored. The fragment's view must exist
     * when this runs.
     */
    override fun onActivityResultHandled(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode == RESULT_CODE) {
            stateContext.view!!.findViewById<Button>(R.id.couponDetailsDeactivateBtn).hide()
            stateContext.view!!.findViewById<Button>(R.id.couponDetailsActivateBtn).show()
            return true
        }
        return super.onActivityResultHandled(requestCode, resultCode, data)
    }

    /**
     * Nothing is refreshed if no fragment with this tag exists or the cast fails.
     */
    private fun invalidateCouponsListFragment(coupon: Coupon) {
        val fragment =
            stateContext.activity?.supportFragmentManager?.findFragmentByTag("CouponsListFragment") as? CouponsListFragment
        fragment?.refreshCoupon(coupon)
    }

    companion object {
        /**
         * Matches the request code passed to startActivityForResult with the one checked on
         * return.
         */
        private const val RESULT_CODE = CouponDetailsFragment.RC_SUCCESS_DEACTIVATED_COUPON
    }

}
