/*
 * Shows one news item's HTML body in a web view, fetched by the id the caller puts into the
 * arguments bundle through arguments(newsId). After the view is created it reads that id, wires
 * pull-to-refresh to fetch it again and starts the first fetch. Each fetch builds a fresh result
 * subscriber whose OK branch hands the News to populateViews. Subscriptions end when the
 * fragment's view is destroyed, so a late response never reaches a view that is gone.
 */
package pl.quanenex.northfish.feature.news.details

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View

import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent

import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.news.domain.News
import pl.quanenex.northfish.infrastructure.fragment.NorthFishFragment
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.ui.layout.swiperefresh.NorthFishSwipeRefreshLayout
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar
import pl.quanenex.northfish.ui.web.NorthFishWebView

class NewsDetailsFragment : NorthFishFragment<NewsDetailsFragment>() {

    override fun onViewCreatedInner(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        // The !! throws if the fragment was created without arguments; if the bundle lacks the
        // key, getLong yields 0.
        val newsId: Long = arguments!!.getLong(EXTRA_NEWS_ID)

        // Every pull repeats the same id, which is read once at view creation.
        requireView().findViewById<NorthFishSwipeRefreshLayout>(R.id.newsHtmlContentRefreshLayout).setOnRefreshListener { fetchContent(newsId) }

        fetchContent(newsId)
    }

    override fun specifyTemplateLayoutResId(): Int = R.layout.template_toobar_fragment

    override fun onCreateToolbarMenu(toolbar: NorthFishToolbar, menu: Menu, inflater: MenuInflater, menuResId: Int) {
        toolbar.setTitle(R.string.title_news)

        // The incoming menuResId is ignored; the avatar menu is passed up in its place.
        super.onCreateToolbarMenu(toolbar, menu, inflater, R.menu.common_avatar)
    }

    override fun specifyLayoutResId(): Int = R.layout.fragment_news_details

    private fun fetchContent(newsId: Long) {
        val subscriber = NorthFishApp.daggerComponent.subscriberFactory.resultHandler<News>()
                .onOK(this::populateViews)
                .build()

        val call = ApiCaller.request { it.fetchNewsDetails(newsId) }
                .withRefreshLayout(requireView().findViewById(R.id.newsHtmlContentRefreshLayout))

        call.toObservable()
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribeWith(subscriber)
    }

    private fun populateViews(news: News) {
        requireView().findViewById<NorthFishWebView>(R.id.newsHtmlContentWebView).loadHtmlContent(news)
    }

    companion object {

        private const val EXTRA_NEWS_ID = "NewsDetailsFragment:EXTRA_NEWS_ID"

        fun arguments(newsId: Long): Bundle {
            val bundle = Bundle()
            bundle.putLong(EXTRA_NEWS_ID, newsId)
            return bundle
        }

    }

}
