/*
 * Configures the coupons recycler view once the fragment's view exists: a two-column vertical
 * staggered grid, the fragment's shared adapter and an offset decoration.
 */
package pl.quanenex.northfish.feature.coupon.list.state

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.coupon.list.CouponsListFragment
import pl.quanenex.northfish.ui.list.NorthFishRecyclerView
import pl.quanenex.northfish.ui.list.decoration.NorthFishItemOffsetDecoration

class SetupCouponsListState : AbstractCouponsListFragmentState() {

    override fun onAppliedState(stateContext: CouponsListFragment) {
        super.onAppliedState(stateContext)
        setupViews()
    }

    private fun setupViews() {
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // The decoration is given the same layout manager instance that is set on the list below.
        val itemDecor = NorthFishItemOffsetDecoration(stateContext.context, layoutManager)
        stateContext.view!!.findViewById<NorthFishRecyclerView>(R.id.couponsScrollableview).apply {
            setLayoutManager(layoutManager)
            this.adapter = stateContext.couponsAdapter
            addItemDecoration(itemDecor)
        }

    }
}
