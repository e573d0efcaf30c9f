/*
 * Shows the products of one category in a list under a toolbar and hands its behaviour to state
 * objects passed to setState. When the view is created it reads the category id and the optional
 * category from its arguments, then enters the recycler setup state. Every resume enters the
 * listener preparation state, and fetchCategoryProducts enters the fetch state. Callers build the
 * arguments with one of the two companion factories. The toolbar title comes from the category and
 * is null when only an id was passed.
 */
package pl.quanenex.northfish.feature.product.list

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.product.domain.ProductCategory
import pl.quanenex.northfish.feature.product.list.state.AbstractProductsListFragmentState
import pl.quanenex.northfish.feature.product.list.state.FetchProductsByCategoryState
import pl.quanenex.northfish.feature.product.list.state.PrepareListenersState
import pl.quanenex.northfish.feature.product.list.state.SetupProductsRecyclerState
import pl.quanenex.northfish.feature.product.list.ui.ProductsAdapter
import pl.quanenex.northfish.infrastructure.fragment.NorthFishStateableFragment
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar

class ProductsListFragment :
    NorthFishStateableFragment<AbstractProductsListFragmentState, ProductsListFragment>() {

    /**
     * Created once per fragment instance, before any view exists.
     */
    var productsAdapter = ProductsAdapter()

    var productCategory: ProductCategory? = null

    /**
     * Stays 0 until onViewCreatedInner reads it from the arguments.
     */
    var productCategoryId: Long = 0

    override fun specifyLayoutResId(): Int {
        return R.layout.fragment_products
    }

    override fun specifyTemplateLayoutResId(): Int {
        return R.layout.template_toobar_fragment
    }

    override fun provideScreenNameForAnalytics(): Int = R.string.analytics_screen_menu_product_list

    override fun onViewCreatedInner(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)

        // Throws if the fragment was created without an arguments Bundle; getLong gives 0 when the
        // key is absent.
        productCategoryId = arguments!!.getLong(EXTRA_CATEGORY_ID)
        // Null when the fragment was built with the id-only factory.
        productCategory =
            arguments!!.getSerializable(EXTRA_CATEGORY) as ProductCategory?

        setState(SetupProductsRecyclerState())
    }

    override fun onCreateToolbarMenu(
        toolbar: NorthFishToolbar,
        menu: Menu,
        inflater: MenuInflater,
        menuResId: Int
    ) {
        // Passes null when no category object was supplied.
        toolbar.setTitle(productCategory?.name)
        // Always inflates the common avatar menu, whatever menuResId was passed in.
        super.onCreateToolbarMenu(toolbar, menu, inflater, R.menu.common_avatar)
    }

    fun fetchCategoryProducts() {
        setState(FetchProductsByCategoryState())
    }

    /**
     * Runs on every resume, so listeners are prepared again each time the fragment returns; on
     * first display this follows the setup state set in onViewCreatedInner.
     */
    override fun onResume() {
        super.onResume()
        setState(PrepareListenersState())
    }

    companion object {

        const val LOCATION_PERMISSIONS_REQUEST_CODE = 425

        /**
         * Private, so the factories below are the only way to write these keys.
         */
        private const val EXTRA_CATEGORY_ID: String =
            "ProductsListFragment:EXTRA_CATEGORY_ID"
        private const val EXTRA_CATEGORY: String =
            "ProductsListFragment:EXTRA_CATEGORY"

        /**
         * Stores both the id and the category, so the title is available at once.
         */
        fun arguments(category: ProductCategory): Bundle {
            val bundle = Bundle()
            bundle.putLong(EXTRA_CATEGORY_ID, category.id)
            bundle.putSerializable(EXTRA_CATEGORY, category)
            return bundle
        }

        /**
         * Stores only the id, so productCategory is read back as null.
         */
        fun arguments(categoryId: Long): Bundle {
            val bundle = Bundle()
            bundle.putLong(EXTRA_CATEGORY_ID, categoryId)
            return bundle
        }
    }
}
