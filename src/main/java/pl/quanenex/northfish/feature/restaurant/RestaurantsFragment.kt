/*
 * Hosts a two-page pager, with the map page at index 0 and the list page at index 1, below a
 * toolbar, and passes location and favourite-restaurant changes on to those pages. On view
 * creation it turns on the options menu, pads the content below the app bar, creates the location
 * provider and builds the tabs. onResume then asks the provider for a location, and each location
 * delivered to fetchItemsByLocation goes to both pages. Pages are found by their fragment tag, so
 * a call reaches a page only once the pager has created it. If the page does not exist yet, the
 * call is dropped without an error.
 */
package pl.quanenex.northfish.feature.restaurant

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.maps.model.LatLng
import pl.quanenex.northfish.R
import pl.quanenex.northfish.domain.NorthFishLocation
import pl.quanenex.northfish.feature.restaurant.domain.Restaurant
import pl.quanenex.northfish.feature.restaurant.list.RestaurantsListFragment
import pl.quanenex.northfish.feature.restaurant.map.RestaurantsMapFragment
import pl.quanenex.northfish.feature.restaurant.state.AbstractRestaurantsFragmentState
import pl.quanenex.northfish.infrastructure.extension.hide
import pl.quanenex.northfish.infrastructure.extension.show
import pl.quanenex.northfish.infrastructure.fragment.NorthFishStateableFragment
import pl.quanenex.northfish.ui.layout.progress.NorthFishProgressLayout
import pl.quanenex.northfish.ui.layout.tab.NorthFishTabLayout
import pl.quanenex.northfish.ui.layout.tab.TabsAdapter
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishAppBarLayout
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar
import pl.quanenex.northfish.util.location.NearestRestaurantChangedListener
import pl.quanenex.northfish.util.location.NorthFishLocationProvider

class RestaurantsFragment: NorthFishStateableFragment<AbstractRestaurantsFragmentState, RestaurantsFragment>(), NearestRestaurantChangedListener {

    /**
     * Assigned in onViewCreatedInner; onResume reads it, so reading it before the view exists
     * throws UninitializedPropertyAccessException.
     */
    lateinit var locationProvider: NorthFishLocationProvider

    override fun specifyLayoutResId(): Int {
        return R.layout.fragment_restaurants
    }

    override fun specifyTemplateLayoutResId(): Int {
        return R.layout.template_toobar_fragment
    }
    
    override fun onViewCreatedInner(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        makeContentPosition()
        // This fragment is passed as the NearestRestaurantChangedListener, so the provider reports
        // back through fetchItemsByLocation.
        locationProvider = NorthFishLocationProvider(view.context, this)
        setupTabs()
    }

    private fun setupTabs() {
        val adapter = TabsAdapter(childFragmentManager)
        // Insertion order fixes the page indexes (map 0, list 1), and the callers of
        // getFragmentForPosition hard-code those indexes.
        adapter.addTabDefinition(getString(R.string.title_restaurants_map)) {
            RestaurantsMapFragment()
        }
        adapter.addTabDefinition(getString(R.string.title_restaurants_list)) {
            RestaurantsListFragment()
        }
        requireView().findViewById<ViewPager>(R.id.restaurantsTabViewPager).adapter = adapter
        requireView().findViewById<NorthFishTabLayout>(R.id.northfishTabsLayout)
                .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.restaurantsTabViewPager))
        requireView().findViewById<NorthFishTabLayout>(R.id.northfishTabsLayout).show()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the distances shown are refreshed whenever the screen returns
        // to the foreground.
        locationProvider.updateLocation(this)
    }

    override fun fetchItemsByLocation(userLocation: NorthFishLocation?) {
        // A null location is ignored, so the pages keep the last position they were given.
        userLocation?.let { notifyCurrentUserLocation(it.position) }
    }

    // Pads the content below the app bar once its final height is known
    private fun makeContentPosition() {
        with(requireView().findViewById<NorthFishAppBarLayout>(R.id.northfishAppBarLayout)) {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

                override fun onGlobalLayout() {
                    val northfishAppBarLayout = requireView().findViewById<NorthFishAppBarLayout>(R.id.northfishAppBarLayout)
                    val restaurantsContentLayout = requireView().findViewById<FrameLayout>(R.id.restaurantsContentLayout)
                    // Either lookup may return null during an early layout pass; in that case the
                    // listener stays registered and tries again on the next pass.
                    if (northfishAppBarLayout != null && restaurantsContentLayout != null) {
                        // Removing the listener makes the padding apply only once, instead of on
                        // every later layout pass.
                        northfishAppBarLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // The top padding equals the app bar's bottom edge. For example, a bar at
                        // top 0 with height 168px pushes the content down by 168px.
                        restaurantsContentLayout.setPadding(0, northfishAppBarLayout.bottom, 0, 0)
                    }
                }
            })
        }
    }

    override fun onCreateToolbarMenu(toolbar: NorthFishToolbar, menu: Menu, inflater: MenuInflater, menuResId: Int) {
        toolbar.setTitle(R.string.title_restaurants)
        // Ignores the menuResId it receives and always inflates the common avatar menu.
        super.onCreateToolbarMenu(toolbar, menu, inflater, R.menu.common_avatar)
    }

    fun moveToRestaurant(restaurant: Restaurant) {
        // Switches to the map page with a smooth scroll. If the map fragment has not been created
        // yet, the lookup below returns null and only the tab switch happens.
        requireView().findViewById<ViewPager>(R.id.restaurantsTabViewPager).setCurrentItem(0, true)
        this.getFragmentForPosition<RestaurantsMapFragment>(0)?.run {
            this.moveCameraToRestaurant(restaurant)
            showRestaurantDetails(restaurant)
        }
    }

    fun changeFavRestaurant(favRestaurant: Restaurant?) {
        // Only the map page is updated here; the list page gets favourite changes through
        // notifyFavRestaurantChanged.
        this.getFragmentForPosition<RestaurantsMapFragment>(0)?.changeFavouriteRestaurant(favRestaurant)
    }

    fun notifyFavRestaurantChanged(oldFav: Restaurant?, newFav: Restaurant?) {
        this.getFragmentForPosition<RestaurantsListFragment>(1)?.changeFavRestaurant(oldFav, newFav)
    }

    private fun notifyCurrentUserLocation(newUserLatLng: LatLng?) {
        // Both pages get the same position, and either one may be skipped if it is not
        // instantiated.
        this.getFragmentForPosition<RestaurantsMapFragment>(0)?.changeCurrentUserLocation(newUserLatLng)
        this.getFragmentForPosition<RestaurantsListFragment>(1)?.changeCurrentUserLocation(newUserLatLng)
    }

    override fun lock() {
        // Shows the progress overlay while work is pending; unlock hides it again.
        requireView().findViewById<NorthFishProgressLayout>(R.id.restaurantsProgressLayout)?.show()
    }

    override fun unlock() {
        requireView().findViewById<NorthFishProgressLayout>(R.id.restaurantsProgressLayout)?.hide()
    }

    // Looks up the page fragment by the tag the ViewPager's FragmentPagerAdapter assigns to it
    private fun <T : Fragment> getFragmentForPosition(position: Int): T? {
        // requireView throws when there is no view, so this check only covers a layout that has no
        // pager.
        if(requireView().findViewById<ViewPager>(R.id.restaurantsTabViewPager) == null) {
            return null
        }
        // For example, a pager with id 42 at position 1 gives the tag "android:switcher:42:1".
        val tag = "android:switcher:" + requireView().findViewById<ViewPager>(R.id.restaurantsTabViewPager).id + ":" + position
        // The cast is to an erased type parameter, so callers must ask for the type that matches
        // the position (map 0, list 1).
        @Suppress("UNCHECKED_CAST")
        return childFragmentManager.findFragmentByTag(tag) as? T
    }

}
