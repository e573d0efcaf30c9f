/*
 * Shows the ranking for one challenge in a screen with a toolbar. The Challenge arrives serialized
 * in the fragment arguments, built by the companion's arguments(). Once the view exists, the
 * fragment hands control to FetchChallengeRankState, which fills the views and loads the ranking.
 */
package pl.quanenex.northfish.feature.challenge.rank

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.challenge.domain.Challenge
import pl.quanenex.northfish.feature.challenge.rank.state.AbstractChallengeRankFragmentState
import pl.quanenex.northfish.feature.challenge.rank.state.FetchChallengeRankState
import pl.quanenex.northfish.infrastructure.fragment.NorthFishStateableFragment
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar

class ChallengeRankFragment : NorthFishStateableFragment<AbstractChallengeRankFragmentState, ChallengeRankFragment>() {

    override fun onViewCreatedInner(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)

        // The arguments must come from arguments(); if the bundle or the entry is missing, this
        // non-null cast throws.
        val challenge = arguments?.getSerializable(EXTRA_CHALLENGE) as Challenge

        // The state needs the view that was just created, so it is set here and not earlier.
        setState(FetchChallengeRankState(challenge))
    }

    override fun onCreateToolbarMenu(toolbar: NorthFishToolbar, menu: Menu, inflater: MenuInflater, menuResId: Int) {
        toolbar.setTitle(R.string.title_challenges)
        // The incoming menuResId is ignored, so this screen always uses the avatar menu.
        super.onCreateToolbarMenu(toolbar, menu, inflater, R.menu.common_avatar)
    }

    override fun specifyLayoutResId() = R.layout.fragment_challenge_ranking

    override fun specifyTemplateLayoutResId() = R.layout.template_toobar_fragment

    override fun provideScreenNameForAnalytics() = R.string.analytics_screen_challenge_ranking

    companion object {
        /**
         * The class name is used as a prefix so this key stays apart from other keys in the
         * bundle.
         */
        private const val EXTRA_CHALLENGE = "ChallengeRankFragment:EXTRA_CHALLENGE"

        /**
         * Builds the argument bundle that onViewCreatedInner reads back under the same key.
         */
        fun arguments(challenge: Challenge): Bundle {
            val bundle = Bundle()
            bundle.putSerializable(EXTRA_CHALLENGE, challenge)
            return bundle
        }
    }
}
