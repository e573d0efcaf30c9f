/*
 * Hosts the coupons list screen and drives it by applying state objects. View creation applies
 * SetupCouponsListState to build the grid, and every resume applies PrepareListenersState for
 * clicks and pull-to-refresh. Location updates arrive through fetchItemsByLocation, which applies
 * FetchCouponsState. The states read the shared couponsAdapter and locationProvider, so the
 * provider must be built in onViewCreatedInner before onResume uses it. The activation and
 * deactivation states call refreshCoupon when their result screen returns.
 */
package pl.quanenex.northfish.feature.coupon.list

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import pl.quanenex.northfish.R
import pl.quanenex.northfish.domain.NorthFishLocation
import pl.quanenex.northfish.feature.coupon.domain.Coupon
import pl.quanenex.northfish.feature.coupon.list.state.AbstractCouponsListFragmentState
import pl.quanenex.northfish.feature.coupon.list.state.FetchCouponsState
import pl.quanenex.northfish.feature.coupon.list.state.PrepareListenersState
import pl.quanenex.northfish.feature.coupon.list.state.SetupCouponsListState
import pl.quanenex.northfish.feature.coupon.list.ui.CouponsAdapter
import pl.quanenex.northfish.infrastructure.fragment.NorthFishStateableFragment
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar
import pl.quanenex.northfish.util.location.NearestRestaurantChangedListener
import pl.quanenex.northfish.util.location.NorthFishLocationProvider

class CouponsListFragment :
    NorthFishStateableFragment<AbstractCouponsListFragmentState, CouponsListFragment>(),
    NearestRestaurantChangedListener {

    companion object {
        /**
         * Request codes for the result screens; the activation and deactivation states each
         * consume only their own code in onActivityResultHandled.
         */
        const val RC_SUCCESS_ACTIVATED_COUPON = 530
        const val RC_SUCCESS_DEACTIVATED_COUPON = 531
    }

    lateinit var locationProvider: NorthFishLocationProvider
    var couponsAdapter = CouponsAdapter()

    override fun provideScreenNameForAnalytics(): Int = R.string.analytics_screen_coupons_list

    override fun specifyLayoutResId(): Int = R.layout.fragment_coupons

    override fun specifyTemplateLayoutResId(): Int = R.layout.template_toobar_fragment

    override fun onViewCreatedInner(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        // Built here, not at declaration, because it needs the view's context; onResume
        // dereferences this lateinit, so it has to be set first.
        locationProvider = NorthFishLocationProvider(view.context, this)
        setState(SetupCouponsListState())
    }

    override fun onCreateToolbarMenu(toolbar: NorthFishToolbar, menu: Menu, inflater: MenuInflater, menuResId: Int) {
        toolbar.setTitle(R.string.title_coupons)
        toolbar.hideNavigationAction()
        // The incoming menuResId is ignored, and the avatar menu is always passed up instead.
        super.onCreateToolbarMenu(toolbar, menu, inflater, R.menu.common_avatar)
    }

    override fun fetchItemsByLocation(userLocation: NorthFishLocation?) {
        setState(FetchCouponsState(userLocation))
    }

    override fun onResume() {
        super.onResume()
        setState(PrepareListenersState())
        // Reload on first show, or when the location provider expects a location
        if (couponsAdapter.isEmpty() || locationProvider.shouldHasLocation(requireContext())) {
            locationProvider.updateLocation(this)
        }
    }

    fun refreshCoupon(coupon: Coupon) {
        couponsAdapter.invalidateItem(coupon)
    }
}
