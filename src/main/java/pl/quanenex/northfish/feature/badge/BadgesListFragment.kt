/*
 * Shows the badges screen inside a toolbar template and reports its analytics screen name. Once
 * the view exists, it hands all loading and list work to a FetchBadgesState.
 */
package pl.quanenex.northfish.feature.badge

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.badge.state.AbstractBadgesListFragmentState
import pl.quanenex.northfish.feature.badge.state.FetchBadgesState
import pl.quanenex.northfish.infrastructure.fragment.NorthFishStateableFragment
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar

class BadgesListFragment : NorthFishStateableFragment<AbstractBadgesListFragmentState, BadgesListFragment>() {

    override fun specifyLayoutResId() = R.layout.fragment_badges

    override fun specifyTemplateLayoutResId() = R.layout.template_toobar_fragment

    override fun provideScreenNameForAnalytics() = R.string.analytics_screen_user_profile_badges

    override fun onViewCreatedInner(view: View, savedInstanceState: Bundle?) {
        // Opts the fragment into the options menu before the state starts loading.
        setHasOptionsMenu(true)
        setState(FetchBadgesState())
    }

    override fun onCreateToolbarMenu(toolbar: NorthFishToolbar, menu: Menu, inflater: MenuInflater, menuResId: Int) {
        toolbar.setTitle(R.string.title_badges)
        // Sets the title first, then passes the common avatar menu upward in place of whatever
        // menuResId was given.
        super.onCreateToolbarMenu(toolbar, menu, inflater, R.menu.common_avatar)
    }
}
