/*
 * Shows the details of one challenge that is passed in through the fragment arguments. A caller
 * builds the Bundle with arguments(challenge). Once the view exists, the fragment reads the
 * challenge back and hands it to PrepareChallengeDetailsState, which fills the views. The toolbar
 * gets the challenges title and the common avatar menu.
 */
package pl.quanenex.northfish.feature.challenge.details

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.challenge.details.state.AbstractChallengeDetailsFragmentState
import pl.quanenex.northfish.feature.challenge.details.state.PrepareChallengeDetailsState
import pl.quanenex.northfish.feature.challenge.domain.Challenge
import pl.quanenex.northfish.infrastructure.fragment.NorthFishStateableFragment
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar

class ChallengeDetailsFragment : NorthFishStateableFragment<AbstractChallengeDetailsFragmentState, ChallengeDetailsFragment>() {

    override fun specifyLayoutResId() = R.layout.fragment_challenge_details

    override fun specifyTemplateLayoutResId() = R.layout.template_toobar_fragment

    override fun onViewCreatedInner(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)

        // Throws if the arguments are missing or were not built by arguments(), because a null
        // result cannot be cast to the non-null Challenge type.
        val challenge = arguments?.getSerializable(EXTRA_CHALLENGE) as Challenge
        setState(PrepareChallengeDetailsState(challenge))
    }

    override fun onCreateToolbarMenu(toolbar: NorthFishToolbar, menu: Menu, inflater: MenuInflater, menuResId: Int) {
        toolbar.setTitle(R.string.title_challenges)
        // The incoming menuResId is ignored, and common_avatar is always passed up instead.
        super.onCreateToolbarMenu(toolbar, menu, inflater, R.menu.common_avatar)
    }

    override fun provideScreenNameForAnalytics(): Int = R.string.analytics_screen_challenge_details

    companion object {
        private const val EXTRA_CHALLENGE = "ChallengeDetailsFragment:EXTRA_CHALLENGE"

        fun arguments(challenge: Challenge) = Bundle().apply {
            putSerializable(EXTRA_CHALLENGE, challenge)
        }
    }
}
