/*
 * First state after view creation: it puts the fragment's newsAdapter on the recycler view, then
 * chains straight into FetchNewsState, so data loads only once the list can show it.
 */
package pl.quanenex.northfish.feature.news.list.state

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.news.list.NewsListFragment
import pl.quanenex.northfish.ui.list.NorthFishRecyclerView

class SetupViewsState : AbstractNewsFragmentState() {

    override fun onAppliedState(stateContext: NewsListFragment) {
        super.onAppliedState(stateContext)

        stateContext.requireView().findViewById<NorthFishRecyclerView>(R.id.newsScrollableview).adapter = stateContext.newsAdapter

        stateContext.setState(FetchNewsState())
    }

}
