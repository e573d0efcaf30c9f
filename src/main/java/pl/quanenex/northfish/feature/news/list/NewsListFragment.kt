/*
 * Hosts the news list as a state machine over AbstractNewsFragmentState. View creation applies
 * SetupViewsState, which attaches the adapter and moves on to fetching. onResume, which follows
 * view creation in the fragment lifecycle, applies PrepareListenersState to hook up clicks and
 * pull-to-refresh. The states reach the views and newsAdapter through this fragment.
 */
package pl.quanenex.northfish.feature.news.list

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.news.list.state.AbstractNewsFragmentState
import pl.quanenex.northfish.feature.news.list.state.PrepareListenersState
import pl.quanenex.northfish.feature.news.list.state.SetupViewsState
import pl.quanenex.northfish.feature.news.list.ui.NewsAdapter
import pl.quanenex.northfish.infrastructure.fragment.NorthFishStateableFragment
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar

class NewsListFragment : NorthFishStateableFragment<AbstractNewsFragmentState, NewsListFragment>() {

    /**
     * Built once per fragment instance, so it outlives view recreation and is attached again by
     * SetupViewsState.
     */
    val newsAdapter = NewsAdapter()

    override fun onViewCreatedInner(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)

        setState(SetupViewsState())
    }

    override fun specifyTemplateLayoutResId(): Int = R.layout.template_toobar_fragment

    override fun onCreateToolbarMenu(toolbar: NorthFishToolbar, menu: Menu, inflater: MenuInflater, menuResId: Int) {
        toolbar.setTitle(R.string.title_news)

        super.onCreateToolbarMenu(toolbar, menu, inflater, R.menu.common_avatar)
    }

    override fun specifyLayoutResId(): Int = R.layout.fragment_news

    override fun onResume() {
        super.onResume()

        setState(PrepareListenersState())
    }


}
