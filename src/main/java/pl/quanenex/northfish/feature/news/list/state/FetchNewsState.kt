/*
 * Loads news leads when applied and passes them to the fragment's adapter. A new instance is
 * applied for the first load and for every pull-to-refresh. The request is bound to the fragment's
 * view lifetime, not to this state, so it keeps running after another state replaces this one.
 */
package pl.quanenex.northfish.feature.news.list.state

import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent

import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.news.domain.NewsLead
import pl.quanenex.northfish.feature.news.list.NewsListFragment
import pl.quanenex.northfish.infrastructure.network.ApiCaller

class FetchNewsState : AbstractNewsFragmentState() {

    override fun onAppliedState(stateContext: NewsListFragment) {
        super.onAppliedState(stateContext)

        fetchNews()
    }

    private fun fetchNews() {
        val subscriber = NorthFishApp.daggerComponent.subscriberFactory.resultHandler<List<NewsLead>>()
                .onOK(this::populateNews)
                .build()

        val call = ApiCaller.request { it.fetchNewsLeads() }
                .withRefreshLayout(stateContext.requireView().findViewById(R.id.newsScrollableRefreshLayout))

        call.toObservable()
                .bindUntilEvent(stateContext, FragmentEvent.DESTROY_VIEW)
                .subscribeWith(subscriber)
    }

    private fun populateNews(news: List<NewsLead>) {
        // Reached only on an OK result; the whole fetched list goes to the adapter at once.
        stateContext.newsAdapter.refresh(news)
    }

}
