/*
 * Shows a read-only list of restaurants that the caller passes in through the launching Intent.
 * The companion's intent() stores the list as a Serializable extra. onCreate wires the
 * RecyclerView and the swipe-to-refresh layout, then refresh() reads that same extra back and
 * hands it to the adapter. Pulling to refresh re-reads the unchanged extra and stops the spinner,
 * so no new data is fetched. The activity is also the adapter's selection listener.
 */
package pl.quanenex.northfish.feature.coupon.availability

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import java.io.Serializable
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.coupon.availability.ui.RestaurantSelectedListener
import pl.quanenex.northfish.feature.coupon.availability.ui.RestaurantsAdapter
import pl.quanenex.northfish.feature.restaurant.domain.Restaurant
import pl.quanenex.northfish.infrastructure.activity.NorthFishActivity
import pl.quanenex.northfish.ui.layout.swiperefresh.NorthFishSwipeRefreshLayout
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar
import pl.quanenex.northfish.ui.list.NorthFishRecyclerView
import pl.quanenex.northfish.ui.list.decoration.NorthFishDividerDecoration

class AvailabilityRestaurantsActivity : NorthFishActivity(), RestaurantSelectedListener {

    companion object {
        private const val EXTRA_RESTAURANTS_LIST = "AvailabilityRestaurantsActivity:EXTRA_RESTAURANTS_LIST"

        /**
         * The cast to Serializable only succeeds if the list object passed in is Serializable at
         * runtime; otherwise it throws ClassCastException.
         */
        fun intent(context: Context, restaurants: List<Restaurant>): Intent = Intent(
            context,
            AvailabilityRestaurantsActivity::class.java
        ).apply {
            putExtra(EXTRA_RESTAURANTS_LIST, restaurants as Serializable)
        }
    }

    /**
     * Built with no user location, so the adapter's currentUserLocation stays null for this
     * screen.
     */
    private val restaurantsAdapter = RestaurantsAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The views must be wired before refresh() fills the adapter and stops the refresh
        // layout's spinner.
        setupViews()
        refresh()
    }

    private fun setupViews() {
        // drawDividerOnLastItem = true also puts a divider under the final row.
        NorthFishDividerDecoration(this, drawDividerOnLastItem = true).let { divider ->
            findViewById<NorthFishRecyclerView>(R.id.restaurantsScrollableview).adapter = restaurantsAdapter
            findViewById<NorthFishRecyclerView>(R.id.restaurantsScrollableview).addItemDecoration(divider)
            findViewById<NorthFishSwipeRefreshLayout>(R.id.restaurantsScrollableRefreshLayout)
                .setOnRefreshListener { this.refresh() }
        }
    }

    override fun onCreateToolbarMenu(toolbar: NorthFishToolbar, menu: Menu, menuResId: Int) {
        toolbar.setTitle(R.string.title_restaurants)
        super.onCreateToolbarMenu(toolbar, menu, menuResId)
    }

    private fun refresh() {
        // The extra must have been set by intent(). If it is absent, getSerializableExtra returns
        // null and the cast to a non-null List throws.
        restaurantsAdapter.refresh(intent.getSerializableExtra(EXTRA_RESTAURANTS_LIST) as List<Restaurant>)
        findViewById<NorthFishSwipeRefreshLayout>(R.id.restaurantsScrollableRefreshLayout).isRefreshing = false
    }

    override fun onRestaurantSelected(restaurant: Restaurant) {

    }

    override fun specifyContentLayoutResId(): Int = R.layout.activity_restaurants_fav_list

}
