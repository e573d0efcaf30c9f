/*
 * Hooks up user input on the categories screen. The state makes itself the adapter's click
 * listener. It also sends pull-to-refresh into a new fetch state. A category tap logs an analytics
 * event with the category's id and name, then opens the product list for that category.
 */
package pl.quanenex.northfish.feature.product.categories.state

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.product.categories.ProductCategoriesFragment
import pl.quanenex.northfish.feature.product.categories.ui.ProductCategoryClickListener
import pl.quanenex.northfish.feature.product.domain.ProductCategory
import pl.quanenex.northfish.feature.product.list.ProductsListFragment
import pl.quanenex.northfish.ui.layout.swiperefresh.NorthFishSwipeRefreshLayout

class PrepareListenersState : AbstractProductCategoriesFragmentState(), ProductCategoryClickListener {

    override fun onAppliedState(stateContext: ProductCategoriesFragment) {
        super.onAppliedState(stateContext)
        // The state object itself receives category taps.
        stateContext.categoriesAdapter.productCategoryClickListener = this
        stateContext.view!!.findViewById<NorthFishSwipeRefreshLayout>(R.id.productCategoriesScrollableRefreshLayout)
                .setOnRefreshListener { refreshContent() }
    }

    private fun refreshContent() {
        // Refreshing replaces this state with the fetch state, which reloads and re-sorts the
        // list.
        stateContext.setState(FetchCategoriesState())
    }

    override fun onCategoryClicked(category: ProductCategory) {
        val bundle = Bundle()
        // The id is stored as a string because the analytics params are put as strings here.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, category.id.toString())
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, category.name)
        stateContext.sendAnalyticsEvent(R.string.analytics_event_menu_category_id, bundle)

        // The arguments carry the tapped category to the product list screen, which is added
        // through the host activity.
        val arguments = ProductsListFragment.arguments(category)
        stateContext.provideActivity().addFragment(ProductsListFragment::class.java, arguments)
    }

}
