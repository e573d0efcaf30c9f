/*
 * Loads the category list from the API once the state is applied and fills the fragment's adapter
 * with it. The request drives the swipe-refresh indicator. It is dropped when the fragment's view
 * is destroyed.
 */
package pl.quanenex.northfish.feature.product.categories.state

import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.product.categories.ProductCategoriesFragment
import pl.quanenex.northfish.feature.product.domain.ProductCategory
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.ui.layout.swiperefresh.NorthFishSwipeRefreshLayout

class FetchCategoriesState : AbstractProductCategoriesFragmentState() {

    override fun onAppliedState(stateContext: ProductCategoriesFragment) {
        super.onAppliedState(stateContext)
        fetchCategories()
    }

    private fun fetchCategories() {
        // Only the success result is handled here; other outcomes go to the factory's handler.
        val subscriber = NorthFishApp.daggerComponent.getSubscriberFactory()
                .resultHandler<List<ProductCategory>>()
                .onOK { populateCategories(it) }
                .build()

        // Needs the view to exist, because the refresh layout is looked up from it.
        ApiCaller.request { service ->
            service.fetchProductCategories()
        }
                .withRefreshLayout(stateContext.view!!.findViewById<NorthFishSwipeRefreshLayout>(R.id.productCategoriesScrollableRefreshLayout))
                .toObservable()
                .bindUntilEvent(stateContext, FragmentEvent.DESTROY_VIEW)
                .subscribeWith(subscriber)
    }

    private fun populateCategories(categories: List<ProductCategory>) {
        // Sorted ascending by index before display, for example indices 3, 1, 2 show as 1, 2, 3.
        stateContext.categoriesAdapter.refresh(categories.sortedBy { it.index })
    }

}
