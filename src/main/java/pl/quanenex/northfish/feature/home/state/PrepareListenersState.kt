/*
 * Wires up how the home screen responds to the user. When it is applied, it makes itself the tile
 * adapter's click listener and turns pull-to-refresh into a move to FetchHomeTilesState. A tile
 * click first checks whether the tile's action needs a logged-in user, and sends anonymous users
 * to login or registration instead. Otherwise it picks a destination by the tile's action:
 * switching or adding a fragment in the home fragment, opening a web page, or pushing a detail
 * fragment through the hosting activity. Tiles that open a specific offer, category or product
 * also log an analytics event carrying the tile name and id before they navigate.
 */
package pl.quanenex.northfish.feature.home.state

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.challenge.list.ChallengesListFragment
import pl.quanenex.northfish.feature.coupon.details.CouponDetailsFragment
import pl.quanenex.northfish.feature.coupon.list.CouponsListFragment
import pl.quanenex.northfish.feature.home.HomeFragment
import pl.quanenex.northfish.feature.home.domain.HomeTileAction
import pl.quanenex.northfish.feature.home.domain.HomeTileItem
import pl.quanenex.northfish.feature.home.ui.HomeTileClickListener
import pl.quanenex.northfish.feature.loginregistration.LoginOrRegistrationActivity
import pl.quanenex.northfish.feature.news.list.NewsListFragment
import pl.quanenex.northfish.feature.other.domain.DescriptionType
import pl.quanenex.northfish.feature.other.html.HtmlContentFragment
import pl.quanenex.northfish.feature.product.categories.ProductCategoriesFragment
import pl.quanenex.northfish.feature.product.details.ProductDetailsFragment
import pl.quanenex.northfish.feature.product.list.ProductsListFragment
import pl.quanenex.northfish.feature.profile.ProfileFragment
import pl.quanenex.northfish.feature.restaurant.RestaurantsFragment
import pl.quanenex.northfish.ui.layout.swiperefresh.NorthFishSwipeRefreshLayout
import pl.quanenex.northfish.util.IntentUtil

class PrepareListenersState : AbstractHomeFragmentState(), HomeTileClickListener {

    override fun onAppliedState(stateContext: HomeFragment) {
        super.onAppliedState(stateContext)
        // Clicks from the shared tiles adapter now reach onTileClicked below; setting this
        // replaces any listener assigned earlier.
        stateContext.tilesAdapter.homeTileClickListener = this
        // view!! throws if the fragment has no view yet, so this state can only be applied after
        // the fragment's view exists.
        stateContext.view!!.findViewById<NorthFishSwipeRefreshLayout>(R.id.homeScrollableRefreshLayout)
            .setOnRefreshListener { refreshContent() }
    }

    /**
     * A refresh does not reload anything here; it moves the fragment to FetchHomeTilesState.
     */
    private fun refreshContent() {
        stateContext.setState(FetchHomeTilesState())
    }

    /**
     * Callbacks read stateContext from the base state, since they run after onAppliedState has
     * returned.
     */
    override fun onTileClicked(context: Context, homeTile: HomeTileItem) {
        // The == true comparison makes a null action count as not needing login. Example: an
        // anonymous user taps a tile whose action requires login, so the login screen opens and
        // the tile's own action is not run.
        if (homeTile.action?.loggedInRequired == true && NorthFishApp.daggerComponent.appStateUtil.loggedUser.isAnonymous) {
            stateContext.startActivity(LoginOrRegistrationActivity.intent(context))
        } else {
            // The when also covers null, so every action value, and a missing action, leads to
            // exactly one branch.
            when (homeTile.action) {
                // The !! on websiteUrl, offerId, categoryId and productId means a tile with one of
                // these actions must carry the matching field, or the click throws
                // NullPointerException.
                HomeTileAction.WEBSITE -> IntentUtil.openWebPage(context, homeTile.websiteUrl!!)
                // OFFERS, CHALLENGE, RESTAURANT and MENU go through switchContent; NEWS,
                // LOYALTY_PROGRAM and AWARDS go through addContent; the three specific-item
                // actions skip both and add their fragment through the activity.
                HomeTileAction.OFFERS -> stateContext.switchContent(CouponsListFragment::class.java)
                HomeTileAction.CHALLENGE -> stateContext.switchContent(ChallengesListFragment::class.java)
                HomeTileAction.RESTAURANT -> stateContext.switchContent(RestaurantsFragment::class.java)
                HomeTileAction.MENU -> stateContext.switchContent(ProductCategoriesFragment::class.java)
                HomeTileAction.NEWS -> stateContext.addContent(NewsListFragment::class.java)
                HomeTileAction.LOYALTY_PROGRAM -> goToHtmlContent(DescriptionType.LOYALTY_PROGRAM)
                HomeTileAction.AWARDS -> goToAwards()
                HomeTileAction.SPECIFIC_OFFER -> goToCoupon(homeTile.name, homeTile.offerId!!)
                HomeTileAction.SPECIFIC_PRODUCTS_CATEGORY -> goToCategory(homeTile.name, homeTile.categoryId!!)
                HomeTileAction.SPECIFIC_PRODUCT -> goToProduct(homeTile.name, homeTile.categoryId!!, homeTile.productId!!)
                null -> Log.d(PrepareListenersState::class.simpleName, "Unsupported")
            }
        }
    }

    /**
     * The loyalty program screen is a generic HTML content fragment; the description type chooses
     * what it shows.
     */
    private fun goToHtmlContent(descriptionType: DescriptionType) {
        stateContext.addContent(HtmlContentFragment::class.java, HtmlContentFragment.arguments(descriptionType))
    }

    private fun goToAwards() {
        stateContext.addContent(ProfileFragment::class.java, ProfileFragment.awardsArguments())
    }

    /**
     * The analytics event is sent before navigating, using the category id as the item id.
     */
    private fun goToCategory(tileName: String, categoryId: Long) {
        sendAnalyticsEvent(R.string.analytics_event_menu_category_id, tileName, categoryId)

        val bundle = ProductsListFragment.arguments(categoryId)
        stateContext.provideActivity().addFragment(ProductsListFragment::class.java, bundle)
    }

    private fun goToCoupon(tileName: String, couponId: Long) {
        sendAnalyticsEvent(R.string.analytics_event_offer_id, tileName, couponId)

        val bundle = CouponDetailsFragment.arguments(couponId)
        stateContext.provideActivity().addFragment(CouponDetailsFragment::class.java, bundle)
    }

    /**
     * The event logs the product id, but the details fragment needs both the category id and the
     * product id.
     */
    private fun goToProduct(tileName: String, categoryId: Long, productId: Long) {
        sendAnalyticsEvent(R.string.analytics_event_menu_product_id, tileName, productId)

        val bundle = ProductDetailsFragment.arguments(categoryId, productId)
        stateContext.provideActivity().addFragment(ProductDetailsFragment::class.java, bundle)
    }

    /**
     * The id is stored as a string under the standard Firebase item keys; for example, id 42
     * becomes "42", stored alongside the tile name.
     */
    private fun sendAnalyticsEvent(eventId: Int, itemName: String, itemId: Long) {
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_ID, itemId.toString())
            putString(FirebaseAnalytics.Param.ITEM_NAME, itemName)
        }
        // eventId is a string resource id, which stateContext resolves and sends together with
        // this bundle.
        stateContext.sendAnalyticsEvent(eventId, bundle)
    }
}
