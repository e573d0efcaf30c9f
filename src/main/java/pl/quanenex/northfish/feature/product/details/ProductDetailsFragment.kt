/*
 * Shows one product within its category, built from either of the two argument bundles. When both
 * ID keys are present, onViewCreatedInner passes the IDs to FetchProductState and returns, leaving
 * category, product and productsAdapter unassigned. Otherwise it reads the serialized objects,
 * builds the image adapter and enters PrepareProductDetailsState. The toolbar title is set only
 * once category exists.
 */
package pl.quanenex.northfish.feature.product.details

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.product.details.state.AbstractProductDetailsFragmentState
import pl.quanenex.northfish.feature.product.details.state.FetchProductState
import pl.quanenex.northfish.feature.product.details.state.PrepareProductDetailsState
import pl.quanenex.northfish.feature.product.details.ui.ProductsImageAdapter
import pl.quanenex.northfish.feature.product.domain.Product
import pl.quanenex.northfish.feature.product.domain.ProductCategory
import pl.quanenex.northfish.infrastructure.fragment.NorthFishStateableFragment
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar

class ProductDetailsFragment : NorthFishStateableFragment<AbstractProductDetailsFragmentState, ProductDetailsFragment>() {

    companion object {
        fun arguments(productCategory: ProductCategory, product: Product): Bundle = Bundle().apply {
            putSerializable(EXTRA_CATEGORY, productCategory)
            putSerializable(EXTRA_PRODUCT, product)
        }

        /**
         * The IDs are stored as boxed Longs and read back with getLong, and this pair wins when
         * both pairs are present.
         */
        fun arguments(productCategoryId: Long, productId: Long): Bundle = Bundle().apply {
            putSerializable(EXTRA_CATEGORY_ID, productCategoryId)
            putSerializable(EXTRA_PRODUCT_ID, productId)
        }

        private const val EXTRA_CATEGORY = "ProductDetailsFragment:EXTRA_CATEGORY"
        private const val EXTRA_CATEGORY_ID = "ProductDetailsFragment:EXTRA_CATEGORY_ID"
        private const val EXTRA_PRODUCT = "ProductDetailsFragment:EXTRA_PRODUCT"
        private const val EXTRA_PRODUCT_ID = "ProductDetailsFragment:EXTRA_PRODUCT_ID"
    }

    /**
     * On the ID path none of these three fields is assigned here, so reading one before it is set
     * throws UninitializedPropertyAccessException.
     */
    lateinit var category: ProductCategory

    lateinit var product: Product

    lateinit var productsAdapter: ProductsImageAdapter

    override fun onViewCreatedInner(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)

        // Both ID keys must be present, and with only one, control falls through to the object
        // path. arguments!! throws if the fragment has no arguments.
        if (arguments!!.containsKey(EXTRA_CATEGORY_ID) && arguments!!.containsKey(EXTRA_PRODUCT_ID)) {
            val categoryId: Long = arguments!!.getLong(EXTRA_CATEGORY_ID)
            val productId: Long = arguments!!.getLong(EXTRA_PRODUCT_ID)
            setState(FetchProductState(categoryId, productId))

            return
        }

        category = arguments!!.getSerializable(EXTRA_CATEGORY) as ProductCategory
        product = arguments!!.getSerializable(EXTRA_PRODUCT) as Product
        // The adapter gets every product of the category, not only the selected one.
        productsAdapter = ProductsImageAdapter(category.products)

        setState(PrepareProductDetailsState())
    }

    override fun onCreateToolbarMenu(toolbar: NorthFishToolbar, menu: Menu, inflater: MenuInflater, menuResId: Int) {
        // On the fetch path the category comes later; FetchProductState then rebuilds the menu.
        if (this::category.isInitialized) toolbar.title = category.name
        // The incoming menuResId is ignored, and the avatar menu is always passed on.
        super.onCreateToolbarMenu(toolbar, menu, inflater, R.menu.common_avatar)
    }

    override fun provideScreenNameForAnalytics(): Int {
        return R.string.analytics_screen_menu_product_details
    }

    override fun specifyLayoutResId() = R.layout.fragment_product_details
    override fun specifyTemplateLayoutResId() = R.layout.template_toobar_fragment
}
