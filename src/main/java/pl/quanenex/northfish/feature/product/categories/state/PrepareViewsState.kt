/*
 * Sets up the category grid after the fragment's view exists, then moves straight to the fetch
 * state. The adapter is attached before any data arrives, so the later refresh only has to supply
 * items.
 */
package pl.quanenex.northfish.feature.product.categories.state

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.product.categories.ProductCategoriesFragment
import pl.quanenex.northfish.ui.list.NorthFishRecyclerView
import pl.quanenex.northfish.ui.list.decoration.NorthFishItemOffsetDecoration

class PrepareViewsState : AbstractProductCategoriesFragmentState() {

    override fun onAppliedState(stateContext: ProductCategoriesFragment) {
        super.onAppliedState(stateContext)
        setupViews()
        // Views must be set up before fetching, because the fetch state uses the refresh layout
        // and fills this adapter.
        stateContext.setState(FetchCategoriesState())
    }

    private fun setupViews() {
        // Two vertical columns in a staggered grid, so tiles of different heights pack tightly.
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        val itemOffsetDecoration = NorthFishItemOffsetDecoration(stateContext.context, layoutManager)

        // The same view is looked up for each of the three settings.
        stateContext.view!!.findViewById<NorthFishRecyclerView>(R.id.productCategoriesScrollableview).layoutManager = layoutManager
        stateContext.view!!.findViewById<NorthFishRecyclerView>(R.id.productCategoriesScrollableview).adapter = stateContext.categoriesAdapter
        stateContext.view!!.findViewById<NorthFishRecyclerView>(R.id.productCategoriesScrollableview).addItemDecoration(itemOffsetDecoration)
    }

}
