/*
 * Sets up the home tiles list as a two-column vertical staggered grid, backed by the fragment's
 * shared tiles adapter and an offset decoration. Once that is done, it moves the fragment straight
 * to FetchHomeTilesState, so fetching starts only after the list has its layout and adapter.
 */
package pl.quanenex.northfish.feature.home.state

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.home.HomeFragment
import pl.quanenex.northfish.ui.list.NorthFishRecyclerView
import pl.quanenex.northfish.ui.list.decoration.NorthFishItemOffsetDecoration

class PrepareTilesGridState : AbstractHomeFragmentState() {

  override fun onAppliedState(stateContext: HomeFragment) {
    super.onAppliedState(stateContext)

    setupGridView()
    stateContext.setState(FetchHomeTilesState())
  }

  private fun setupGridView() {
    // The first argument is the span count of 2; LinearLayoutManager.VERTICAL has the same value
    // as the staggered grid's own vertical constant.
    val layoutManager = StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL)
    // The decoration is built from the same layout manager instance that is installed on the list
    // below.
    val itemOffsetDecoration = NorthFishItemOffsetDecoration(stateContext.context, layoutManager)

    // Each line looks the view up again and uses view!!, so the fragment's view must exist when
    // this state is applied.
    stateContext.view!!.findViewById<NorthFishRecyclerView>(R.id.homeScrollableview).layoutManager = layoutManager
    stateContext.view!!.findViewById<NorthFishRecyclerView>(R.id.homeScrollableview).adapter = stateContext.tilesAdapter
    stateContext.view!!.findViewById<NorthFishRecyclerView>(R.id.homeScrollableview).addItemDecoration(itemOffsetDecoration)
  }
}
