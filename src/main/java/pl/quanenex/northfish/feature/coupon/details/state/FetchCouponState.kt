/*
 * Provides the coupon for the details screen. It reuses a coupon already held by the fragment or
 * fetches one by couponId. In both cases control passes to PrepareCouponDetailsState with that
 * coupon.
 */
package pl.quanenex.northfish.feature.coupon.details.state

import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.feature.coupon.details.CouponDetailsFragment
import pl.quanenex.northfish.feature.coupon.domain.Coupon
import pl.quanenex.northfish.infrastructure.network.ApiCaller

class FetchCouponState : AbstractCouponDetailsActivityState() {

    override fun onAppliedState(stateContext: CouponDetailsFragment) {
        super.onAppliedState(stateContext)
        val coupon = stateContext.coupon
        // A coupon already on the fragment skips the network call entirely.
        if (coupon != null) {
            stateContext.setState(PrepareCouponDetailsState(coupon))
        } else {
            fetchCouponById(stateContext.couponId)
        }
    }

    /**
     * Only an OK response moves on. Any other outcome leaves this state in place.
     */
    private fun fetchCouponById(couponId: Long) {
        val subscriber = NorthFishApp.daggerComponent.subscriberFactory.resultHandler<Coupon>()
            .onOK { coupon ->
                populateViews(coupon)
            }.build()
        ApiCaller.request { service -> service.fetchSingleCoupon(couponId) }
            .toObservable()
            .bindUntilEvent(stateContext, FragmentEvent.DESTROY_VIEW)
            .subscribeWith(subscriber)
    }

    private fun populateViews(coupon: Coupon) {
        // Storing the coupon first means a later run of this state takes the non-null branch
        // instead of fetching again.
        stateContext.coupon = coupon
        stateContext.setState(PrepareCouponDetailsState(coupon))
    }
}
