/*
 * Loads all challenges from the API and turns them into a headed list for the shared adapter.
 * Applying the state starts the request at once, and the request is given the swipe refresh
 * layout. The result reaches populateChallenges only through the handler's OK branch.
 */
package pl.quanenex.northfish.feature.challenge.list.state

import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.challenge.domain.Challenge
import pl.quanenex.northfish.feature.challenge.domain.ChallengeHeader
import pl.quanenex.northfish.feature.challenge.list.ChallengesListFragment
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.ui.layout.swiperefresh.NorthFishSwipeRefreshLayout
import pl.quanenex.northfish.ui.list.ListItem

class FetchChallengesState : AbstractChallengesFragmentState() {

    override fun onAppliedState(stateContext: ChallengesListFragment) {
        super.onAppliedState(stateContext)
        fetchChallenges()
    }

    private fun fetchChallenges() {
        val subscriber = NorthFishApp.daggerComponent.subscriberFactory
                .resultHandler<List<Challenge>>()
                .onOK { challenges -> populateChallenges(challenges) }
                .build()

        ApiCaller.request { apiService -> apiService.fetchAllChallenges() }
                .withRefreshLayout(stateContext.view!!.findViewById<NorthFishSwipeRefreshLayout>(R.id.challengesScrollableRefreshLayout))
                .toObservable()
                .bindUntilEvent(stateContext, FragmentEvent.DESTROY_VIEW)
                .subscribeWith(subscriber)
    }

    private fun populateChallenges(challenges: List<Challenge>) {
        // Active challenges first, then completed ones, each group under its own header
        val challengesData = challenges.sortedBy { it.index }.groupBy { it.completed }

        // Example: indexes 3 active, 1 completed and 2 active sort to 1, 2, 3, and groupBy keeps
        // that order, so the list becomes the Actives header, 2, 3, then the Completed header, 1.
        // A group with no items gets no header, and an empty response refreshes the adapter with
        // an empty list.
        val list = mutableListOf<ListItem>()
        if (challengesData.containsKey(false)) {
            list.add(ChallengeHeader(R.string.lbl_actives))
            list.addAll(challengesData[false].orEmpty())
        }
        if (challengesData.containsKey(true)) {
            list.add(ChallengeHeader(R.string.lbl_completed))
            list.addAll(challengesData[true].orEmpty())
        }

        stateContext.challengesAdapter.refresh(list)
    }
}
