/*
 * Connects the RecyclerView to the fragment's adapter and adds a sticky header decoration, then
 * hands over to FetchChallengesState so the first load starts right after setup.
 */
package pl.quanenex.northfish.feature.challenge.list.state

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.challenge.list.ChallengesListFragment
import pl.quanenex.northfish.ui.list.NorthFishRecyclerView
import pl.quanenex.northfish.ui.list.StickHeaderItemDecoration

class SetupViewsState : AbstractChallengesFragmentState() {

    override fun onAppliedState(stateContext: ChallengesListFragment) {
        super.onAppliedState(stateContext)
        setupViews()
        stateContext.setState(FetchChallengesState())
    }

    private fun setupViews() {
        // The decoration is built on the same adapter instance that the list displays.
        val stickyHeader = StickHeaderItemDecoration(stateContext.challengesAdapter)
        stateContext.view!!.findViewById<NorthFishRecyclerView>(R.id.challengesScrollableview).adapter = stateContext.challengesAdapter
        stateContext.view!!.findViewById<NorthFishRecyclerView>(R.id.challengesScrollableview).addItemDecoration(stickyHeader)
    }

}
