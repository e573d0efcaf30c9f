/*
 * Attaches user interaction to the list each time the fragment resumes. This state itself serves
 * as the adapter's click listener, and a pull to refresh switches the fragment to
 * FetchChallengesState to reload the list.
 */
package pl.quanenex.northfish.feature.challenge.list.state

import android.os.Bundle
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.challenge.details.ChallengeDetailsFragment
import pl.quanenex.northfish.feature.challenge.domain.Challenge
import pl.quanenex.northfish.feature.challenge.list.ChallengesListFragment
import pl.quanenex.northfish.feature.challenge.list.ui.ChallengeClickListener
import pl.quanenex.northfish.ui.layout.swiperefresh.NorthFishSwipeRefreshLayout

class PrepareListenersState : AbstractChallengesFragmentState(), ChallengeClickListener {

    override fun onAppliedState(stateContext: ChallengesListFragment) {
        super.onAppliedState(stateContext)
        // Replacing the listener on each resume keeps the adapter pointing at the newest state
        // instance.
        stateContext.challengesAdapter.challengeClickListener = this
        stateContext.view!!
                .findViewById<NorthFishSwipeRefreshLayout>(R.id.challengesScrollableRefreshLayout)
                .setOnRefreshListener { refreshContent() }
    }

    private fun refreshContent() {
        stateContext.setState(FetchChallengesState())
    }

    override fun onChallengeClicked(challenge: Challenge) {
        val bundle = Bundle()
        bundle.putString("item_id", challenge.id.toString())
        bundle.putString("item_name", challenge.name)
        // Logs the challenge's id and name as analytics parameters before opening its details
        // screen.
        stateContext.sendAnalyticsEvent(R.string.analytics_event_challenge_id, bundle)
        val args = ChallengeDetailsFragment.arguments(challenge)
        stateContext.provideActivity().addFragment(ChallengeDetailsFragment::class.java, args)
    }

}
