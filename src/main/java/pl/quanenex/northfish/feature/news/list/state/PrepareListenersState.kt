/*
 * Applied on each resume to make the list interactive: it registers itself as the adapter's click
 * listener and sets the pull-to-refresh callback. A refresh applies a FetchNewsState, but the
 * adapter and the layout still hold this object, so its clicks and later refreshes keep working. A
 * clicked lead opens NewsDetailsFragment with that lead's id.
 */
package pl.quanenex.northfish.feature.news.list.state

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.news.details.NewsDetailsFragment
import pl.quanenex.northfish.feature.news.domain.NewsLead
import pl.quanenex.northfish.feature.news.list.NewsListFragment
import pl.quanenex.northfish.feature.news.list.ui.NewsClickListener
import pl.quanenex.northfish.ui.layout.swiperefresh.NorthFishSwipeRefreshLayout

class PrepareListenersState : AbstractNewsFragmentState(), NewsClickListener {

    override fun onAppliedState(stateContext: NewsListFragment) {
        super.onAppliedState(stateContext)

        stateContext.newsAdapter.newsClickListener = this

        stateContext.requireView().findViewById<NorthFishSwipeRefreshLayout>(R.id.newsScrollableRefreshLayout).setOnRefreshListener {
            refreshContent()
        }
    }

    private fun refreshContent() {
        stateContext.setState(FetchNewsState())
    }

    override fun onNewsClicked(news: NewsLead) {
        val bundle = NewsDetailsFragment.arguments(news.id)

        stateContext.provideActivity().addFragment(NewsDetailsFragment::class.java, bundle)
    }

}
