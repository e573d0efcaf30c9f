/*
 * Wires user input for the product list and triggers the first load. Applying the state makes this
 * object the adapter's click listener and makes pull-to-refresh call the same refreshContent used
 * for the initial load. A product click logs an analytics event with the product id and title,
 * then opens ProductDetailsFragment with the current category and product.
 */
package pl.quanenex.northfish.feature.product.list.state

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.product.details.ProductDetailsFragment
import pl.quanenex.northfish.feature.product.domain.Product
import pl.quanenex.northfish.feature.product.list.ProductsListFragment
import pl.quanenex.northfish.feature.product.list.ui.ProductClickListener
import pl.quanenex.northfish.ui.layout.swiperefresh.NorthFishSwipeRefreshLayout

internal class PrepareListenersState : AbstractProductsListFragmentState(), ProductClickListener {

    override fun onAppliedState(stateContext: ProductsListFragment) {
        super.onAppliedState(stateContext)
        with(stateContext) {
            // The state itself, not the fragment, receives product clicks.
            productsAdapter.productClickListener = this@PrepareListenersState
            view!!.findViewById<NorthFishSwipeRefreshLayout>(R.id.productsScrollableRefreshLayout)
                .setOnRefreshListener { refreshContent() }
        }
        // Runs once on apply, so content loads without waiting for a pull gesture.
        refreshContent()
    }

    private fun refreshContent() {
        stateContext.fetchCategoryProducts()
    }

    override fun onProductClicked(product: Product) {
        Bundle().apply {
            // The id is put as a string, e.g. id 42 becomes "42".
            putString(FirebaseAnalytics.Param.ITEM_ID, "${product.id}")
            putString(FirebaseAnalytics.Param.ITEM_NAME, product.title)
        }.also {
            stateContext.sendAnalyticsEvent(R.string.analytics_event_menu_product_id, it)
        }

        // Requires productCategory to be set by this point; the !! throws if it is still null.
        val bundle = ProductDetailsFragment.arguments(stateContext.productCategory!!, product)

        stateContext.provideActivity().addFragment(
            ProductDetailsFragment::class.java,
            bundle
        )
    }
}
