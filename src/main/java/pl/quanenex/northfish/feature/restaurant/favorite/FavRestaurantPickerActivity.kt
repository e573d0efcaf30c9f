/*
 * Hosts a screen for picking a favourite restaurant, with its behaviour held in state objects that
 * are passed to setState. On creation it builds a location provider and switches to
 * FetchRestaurantsState, which fills the list. The clear menu action switches to
 * ClearFavRestaurantState instead. Either state ends the activity with a result, so callers start
 * it through intent() and wait for that result.
 */
package pl.quanenex.northfish.feature.restaurant.favorite

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import pl.charmas.android.reactivelocation2.ReactiveLocationProvider
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.restaurant.favorite.state.AbstractFavRestaurantActivityState
import pl.quanenex.northfish.feature.restaurant.favorite.state.ClearFavRestaurantState
import pl.quanenex.northfish.feature.restaurant.favorite.state.FetchRestaurantsState
import pl.quanenex.northfish.infrastructure.activity.NorthFishStateableActivity
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar

class FavRestaurantPickerActivity : NorthFishStateableActivity<AbstractFavRestaurantActivityState, FavRestaurantPickerActivity>() {
    lateinit var locationProvider: ReactiveLocationProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        locationProvider = ReactiveLocationProvider(this)
        setState(FetchRestaurantsState())
    }

    override fun onCreateToolbarMenu(toolbar: NorthFishToolbar, menu: Menu, menuResId: Int) {
        toolbar.setTitle(R.string.title_user_restaurant)
        // The menuResId passed in is ignored and the clear menu is always inflated, which supplies
        // the actionClear item handled below.
        super.onCreateToolbarMenu(toolbar, menu, R.menu.common_clear)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.actionClear) {
            setState(ClearFavRestaurantState())
            return true
        }
        // Any other item falls through to the base class handling.
        return super.onOptionsItemSelected(item)
    }

    override fun provideScreenNameForAnalytics(): Int = R.string.analytics_screen_user_profile_my_restaurant
    override fun specifyContentLayoutResId(): Int = R.layout.activity_restaurants_fav_list

    companion object {
        fun intent(context: Context): Intent = Intent(context, FavRestaurantPickerActivity::class.java)
    }
}
