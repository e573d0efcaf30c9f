/*
 * Shows product categories in a screen whose behaviour is split into state objects. Creating the
 * view applies the view-setup state, which then moves on to fetching. Every resume applies the
 * listener state. Those states reach the list only through this fragment's shared adapter.
 */
package pl.quanenex.northfish.feature.product.categories

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.product.categories.state.AbstractProductCategoriesFragmentState
import pl.quanenex.northfish.feature.product.categories.state.PrepareListenersState
import pl.quanenex.northfish.feature.product.categories.state.PrepareViewsState
import pl.quanenex.northfish.feature.product.categories.ui.ProductCategoriesAdapter
import pl.quanenex.northfish.infrastructure.fragment.NorthFishStateableFragment
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar

class ProductCategoriesFragment : NorthFishStateableFragment<AbstractProductCategoriesFragmentState, ProductCategoriesFragment>()  {

    /**
     * Owned by the fragment and outlives state changes, so fetched data and click handling always
     * meet in the same adapter.
     */
    val categoriesAdapter = ProductCategoriesAdapter()

    override fun onViewCreatedInner(view: View, savedInstanceState: Bundle?) {
        // Options must be enabled so the toolbar menu callback below runs.
        setHasOptionsMenu(true)
        setState(PrepareViewsState())
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the click and refresh listeners are set up again each time the
        // screen returns.
        setState(PrepareListenersState())
    }

    override fun onCreateToolbarMenu(toolbar: NorthFishToolbar, menu: Menu, inflater: MenuInflater, menuResId: Int) {
        toolbar.setTitle(R.string.title_menu)
        toolbar.hideNavigationAction()
        // Uses the avatar menu regardless of the menuResId passed in.
        super.onCreateToolbarMenu(toolbar, menu, inflater, R.menu.common_avatar)
    }

    override fun specifyLayoutResId(): Int = R.layout.fragment_product_categories

    override fun specifyTemplateLayoutResId(): Int = R.layout.template_toobar_fragment

    override fun provideScreenNameForAnalytics(): Int = R.string.analytics_screen_menu_category_list

}
