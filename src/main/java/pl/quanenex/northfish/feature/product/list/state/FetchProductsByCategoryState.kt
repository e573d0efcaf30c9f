/*
 * Loads the products of one category into the list, fetching the category first when only its id
 * is known. When the state is applied, a missing category sends control through fetchCategoryById
 * and then refreshToolbarAndFetchProducts before fetchProducts. When the category is already
 * present, control goes straight to fetchProducts. Both requests drive the same swipe-refresh
 * layout and are bound to the fragment's DESTROY_VIEW event, so results arriving later are
 * dropped. Results end in populateProducts, which writes the sorted list onto the fragment's
 * category and refreshes its adapter.
 */
package pl.quanenex.northfish.feature.product.list.state

import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent

import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.product.domain.Product
import pl.quanenex.northfish.feature.product.domain.ProductCategory
import pl.quanenex.northfish.feature.product.list.ProductsListFragment
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.ui.layout.swiperefresh.NorthFishSwipeRefreshLayout

internal class FetchProductsByCategoryState : AbstractProductsListFragmentState() {

    /**
     * super runs before the helpers, which read stateContext rather than the parameter.
     */
    override fun onAppliedState(stateContext: ProductsListFragment) {
        super.onAppliedState(stateContext)
        with(stateContext) {
            // Only the id is known when the category was not passed in; load it first
            when (val category = productCategory) {
                null -> fetchCategoryById(productCategoryId)
                else -> fetchProducts(category)
            }
        }
    }

    /**
     * view!! throws if the fragment has no view when the request is built; only an OK result
     * continues the chain.
     */
    private fun fetchCategoryById(categoryId: Long) {
        ApiCaller
            .request { it.fetchSingleProductCategory(categoryId) }
            .withRefreshLayout(stateContext.view!!.findViewById<NorthFishSwipeRefreshLayout>(R.id.productsScrollableRefreshLayout))
            .toObservable()
            .bindUntilEvent(stateContext, FragmentEvent.DESTROY_VIEW)
            .subscribeWith(
                NorthFishApp.daggerComponent.subscriberFactory
                    .resultHandler<ProductCategory>()
                    .onOK { category -> refreshToolbarAndFetchProducts(category) }
                    .build()
            )
    }

    /**
     * The category is stored before the menu is invalidated so the rebuilt menu sees it, and
     * before fetchProducts so populateProducts has a category to attach products to.
     */
    private fun refreshToolbarAndFetchProducts(category: ProductCategory) {
        stateContext.productCategory = category
        stateContext.activity?.invalidateOptionsMenu()
        fetchProducts(category)
    }

    /**
     * The request uses only category.id; the ProductCategory object itself is reached again
     * through stateContext in populateProducts.
     */
    private fun fetchProducts(category: ProductCategory) {
        ApiCaller
            .request { it.fetchProductsByCategory(category.id) }
            .withRefreshLayout(stateContext.view!!.findViewById<NorthFishSwipeRefreshLayout>(R.id.productsScrollableRefreshLayout))
            .toObservable()
            .bindUntilEvent(stateContext, FragmentEvent.DESTROY_VIEW)
            .subscribeWith(
                NorthFishApp.daggerComponent.subscriberFactory
                    .resultHandler<List<Product>>()
                    .onOK { products -> populateProducts(products) }
                    .build()
            )
    }

    /**
     * Products are ordered by index, e.g. indices 3, 1, 2 become 1, 2, 3; if productCategory is
     * null nothing is stored and the adapter is refreshed with null.
     */
    private fun populateProducts(products: List<Product>) {
        stateContext.productCategory?.products = products.sortedBy { it.index }
        stateContext.productsAdapter.refresh(stateContext.productCategory?.products)
    }
}
