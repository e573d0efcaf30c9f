/*
 * Hosts the challenge list screen and moves it through a chain of state objects that share this
 * fragment's challengesAdapter. Once the view exists it enters SetupViewsState, which wires the
 * list and then switches to FetchChallengesState to load data. Every resume enters
 * PrepareListenersState, which attaches the row click and pull-to-refresh handlers.
 */
package pl.quanenex.northfish.feature.challenge.list

import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.challenge.list.state.AbstractChallengesFragmentState
import pl.quanenex.northfish.feature.challenge.list.state.PrepareListenersState
import pl.quanenex.northfish.feature.challenge.list.state.SetupViewsState
import pl.quanenex.northfish.feature.challenge.list.ui.ChallengesAdapter
import pl.quanenex.northfish.infrastructure.fragment.NorthFishStateableFragment
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar

class ChallengesListFragment : NorthFishStateableFragment<AbstractChallengesFragmentState, ChallengesListFragment>() {

    /**
     * One adapter instance owned by the fragment, which the states bind to the RecyclerView, fill
     * with items and give a click listener.
     */
    val challengesAdapter = ChallengesAdapter()

    override fun onViewCreatedInner(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        setState(SetupViewsState())
    }

    override fun onResume() {
        super.onResume()
        setState(PrepareListenersState())
    }

    override fun onCreateToolbarMenu(toolbar: NorthFishToolbar, menu: Menu, inflater: MenuInflater, menuResId: Int) {
        toolbar.setTitle(R.string.title_challenges)
        toolbar.setBackgroundColor(Color.WHITE)
        // Ignores the incoming menuResId and always passes the common avatar menu on to the base
        // class.
        super.onCreateToolbarMenu(toolbar, menu, inflater, R.menu.common_avatar)
    }

    override fun provideScreenNameForAnalytics() = R.string.analytics_screen_challenge_list

    override fun specifyTemplateLayoutResId() = R.layout.template_fit_toobar_fragment

    override fun specifyLayoutResId() = R.layout.fragment_challenges
}
