/*
 * Loads the coupon list, optionally near the user's position, and pushes it into the fragment's
 * shared adapter. The swipe refresh layout is attached to the request, and the stream is disposed
 * when the fragment's view is destroyed.
 */
package pl.quanenex.northfish.feature.coupon.list.state

import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.domain.NorthFishLocation
import pl.quanenex.northfish.feature.coupon.domain.Coupon
import pl.quanenex.northfish.feature.coupon.list.CouponsListFragment
import pl.quanenex.northfish.feature.coupon.list.ui.CouponsDiffResolver
import pl.quanenex.northfish.infrastructure.extension.setVisible
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.ui.layout.swiperefresh.NorthFishSwipeRefreshLayout

class FetchCouponsState(private val userLocation: NorthFishLocation?) : AbstractCouponsListFragmentState() {

    override fun onAppliedState(stateContext: CouponsListFragment) {
        super.onAppliedState(stateContext)
        // A null location sends null latitude and longitude, so the request carries no position.
        fetchCoupons(userLocation?.position)
    }

    private fun fetchCoupons(userLatLng: LatLng?) {
        NorthFishApp.daggerComponent.getSubscriberFactory().resultHandler<List<Coupon>>()
            .onOK {
                populateCoupons(it)
            }
            .build().let {
                ApiCaller.request {
                    it.fetchCoupons(userLatLng?.latitude, userLatLng?.longitude)
                }.withRefreshLayout(
                    stateContext.view!!.findViewById<NorthFishSwipeRefreshLayout>(R.id.couponsScrollableRefreshLayout)
                )
                    .toObservable()
                    .bindUntilEvent(stateContext, FragmentEvent.DESTROY_VIEW)
                    .subscribeWith(it)
            }
    }

    private fun populateCoupons(coupons: List<Coupon>) {
        // Items are ordered by their index field before the diff resolver computes changes, so
        // indexes 3, 1, 2 display as 1, 2, 3.
        stateContext.couponsAdapter.swapItems(coupons.sortedBy { it.index }, CouponsDiffResolver())
        // The empty-list message shows only when the fetched list is empty and is hidden
        // otherwise.
        stateContext.view!!.findViewById<TextView?>(R.id.noCouponsInfo)?.setVisible(coupons.isEmpty())
    }
}
