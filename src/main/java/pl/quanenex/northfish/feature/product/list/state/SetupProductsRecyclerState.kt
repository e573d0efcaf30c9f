/*
 * Configures the products RecyclerView with a two-column vertical staggered grid, the fragment's
 * adapter and an offset decoration. The work runs once, when the state is applied.
 */
package pl.quanenex.northfish.feature.product.list.state

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.product.list.ProductsListFragment
import pl.quanenex.northfish.ui.list.NorthFishRecyclerView
import pl.quanenex.northfish.ui.list.decoration.NorthFishItemOffsetDecoration

internal class SetupProductsRecyclerState : AbstractProductsListFragmentState() {

    override fun onAppliedState(stateContext: ProductsListFragment) {
        super.onAppliedState(stateContext)
        setupViews()
    }

    private fun setupViews() {

        // Two spans laid out vertically means items fill two columns and the list scrolls up and
        // down.
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        // The decoration is given the same layout manager instance that is set on the view below.
        val dividerSpaceDecoration = NorthFishItemOffsetDecoration(stateContext.context, layoutManager)

        stateContext.view!!.findViewById<NorthFishRecyclerView>(R.id.productsScrollableview).apply {
            this.layoutManager = layoutManager
            this.adapter = stateContext.productsAdapter
            addItemDecoration(dividerSpaceDecoration)
        }
    }
}
