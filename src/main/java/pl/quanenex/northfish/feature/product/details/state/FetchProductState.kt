/*
 * Loads the product details data in two chained requests: first the category by categoryId, then
 * that category's products by the id the first response returns. Each request is bound to the
 * fragment's DESTROY_VIEW event, so a response arriving after the view is gone is not delivered.
 * When both succeed, the results are stored on the fragment and control passes to
 * PrepareProductDetailsState.
 */
package pl.quanenex.northfish.feature.product.details.state

import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.feature.product.details.ProductDetailsFragment
import pl.quanenex.northfish.feature.product.details.ui.ProductsImageAdapter
import pl.quanenex.northfish.feature.product.domain.Product
import pl.quanenex.northfish.feature.product.domain.ProductCategory
import pl.quanenex.northfish.infrastructure.network.ApiCaller

/**
 * productId picks which product of the category is shown first; categoryId is used only for the
 * first request.
 */
class FetchProductState(private val categoryId: Long, private val productId: Long) : AbstractProductDetailsFragmentState() {

    override fun onAppliedState(stateContext: ProductDetailsFragment) {
        super.onAppliedState(stateContext)

        fetchCategory()
    }

    private fun fetchCategory() {
        // Only an OK handler is set here, and the product request starts inside it, so that
        // request runs only after the category has arrived.
        val subscriber = NorthFishApp.daggerComponent.getSubscriberFactory()
            .resultHandler<ProductCategory>()
            .onOK { category ->
                fetchProductsFromCategory(category)
            }
            .build()

        ApiCaller.request { service ->
            service.fetchSingleProductCategory(categoryId)
        }
            .withLockable(lockable = this)
            .toObservable()
            .bindUntilEvent(
                stateContext,
                FragmentEvent.DESTROY_VIEW
            )
            .subscribeWith(subscriber)
    }

    private fun fetchProductsFromCategory(productCategory: ProductCategory) {
        val subscriber = NorthFishApp.daggerComponent.getSubscriberFactory()
            .resultHandler<List<Product>>()
            .onOK { products ->
                goToProductDetails(productCategory, products)
            }
            .build()

        ApiCaller.request { service ->
            service.fetchProductsByCategory(productCategory.id)
        }
            .withLockable(lockable = this)
            .toObservable()
            .bindUntilEvent(
                stateContext,
                FragmentEvent.DESTROY_VIEW
            )
            .subscribeWith(subscriber)
    }

    private fun goToProductDetails(
        productCategory: ProductCategory,
        responseProducts: List<Product>
    ) {
        with(stateContext) {
            // The list is sorted by index before it is stored and given to the adapter, so pager
            // order follows index rather than response order.
            productCategory.products = responseProducts.sortedBy { it.index }
            category = productCategory
            // first throws NoSuchElementException if productId is not in the response, so the
            // product must belong to the fetched category.
            product = responseProducts.first { it.id == productId }
            productsAdapter = ProductsImageAdapter(category.products)
            activity?.invalidateOptionsMenu()
            // The fields above are set before the switch because PrepareProductDetailsState reads
            // category, product and productsAdapter as soon as it is applied.
            setState(PrepareProductDetailsState())
        }
    }
}
