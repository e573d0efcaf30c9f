/*
 * Prepares the award list views once the fragment's view exists. The list becomes a two-column
 * vertical staggered grid, backed by the fragment's adapter and spaced by an offset decoration.
 * The filter button opens the fragment's filter picker.
 */
package pl.quanenex.northfish.feature.award.list.state

import android.widget.Button

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.award.list.AwardsFragment
import pl.quanenex.northfish.ui.list.NorthFishRecyclerView
import pl.quanenex.northfish.ui.list.decoration.NorthFishItemOffsetDecoration

class SetupAwardsViewsState : AbstractUserAwardsFragmentState() {

    override fun onAppliedState(stateContext: AwardsFragment) {
        super.onAppliedState(stateContext)
        setupViews()
        // Fetching comes only after setup, because FetchAwardsState looks up views in this layout
        // and fills this adapter.
        stateContext.setState(FetchAwardsState())
    }

    private fun setupViews() {
        val layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        val itemDecoration = NorthFishItemOffsetDecoration(stateContext.context, layoutManager)

        stateContext.view!!.findViewById<NorthFishRecyclerView>(R.id.awardsScrollableview).apply {
            setLayoutManager(layoutManager)
            setAdapter(stateContext.awardsAdapter)
            addItemDecoration(itemDecoration)
        }

        stateContext.view!!.findViewById<Button>(R.id.awardsFilterBtn).setOnClickListener { view ->
            stateContext.openAwardsFilter(view.context)
        }
    }
}
