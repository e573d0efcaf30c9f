/*
 * Fills the ranking screen for one challenge and loads its standings from the API. When the state
 * is applied, it sets the header texts and attaches the list adapter, divider and pull-to-refresh.
 * It then starts a request, and the result replaces the adapter's rows. Later swipes on the
 * refresh layout repeat the same request.
 */
package pl.quanenex.northfish.feature.challenge.rank.state

import android.widget.TextView
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.challenge.domain.Challenge
import pl.quanenex.northfish.feature.challenge.domain.ChallengeUserRank
import pl.quanenex.northfish.feature.challenge.rank.ChallengeRankFragment
import pl.quanenex.northfish.feature.challenge.rank.ui.ChallengeRankAdapter
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.ui.layout.swiperefresh.NorthFishSwipeRefreshLayout
import pl.quanenex.northfish.ui.list.NorthFishRecyclerView
import pl.quanenex.northfish.ui.list.decoration.NorthFishDividerDecoration

class FetchChallengeRankState(private val challenge: Challenge) : AbstractChallengeRankFragmentState() {

    /**
     * Lives as long as this state, so every refresh updates the same adapter that was attached
     * once in setupViews.
     */
    private val challengeRanksAdapter = ChallengeRankAdapter()

    override fun onAppliedState(stateContext: ChallengeRankFragment) {
        // The base handling runs first; setupViews and fetchRank then read stateContext and its
        // view.
        super.onAppliedState(stateContext)

        setupViews()
        fetchRank()
    }

    private fun setupViews() {
        val divider = NorthFishDividerDecoration(stateContext.context, R.drawable.divider_other_menu, true)

        // The view!! calls rely on the fragment's view existing, which holds because the state is
        // set from onViewCreatedInner.
        stateContext.view!!.findViewById<TextView>(R.id.challengeRankNameTv).text = challenge.name
        stateContext.view!!.findViewById<TextView>(R.id.challengeRankValidityDateTv).text =
            challenge.validityDateFrom.toString("dd.MM.yyyy") + " - " + challenge.validityDateTo.toString("dd.MM.yyyy")
        stateContext.view!!.findViewById<NorthFishRecyclerView>(R.id.challengesRankScrollableview).adapter = challengeRanksAdapter
        stateContext.view!!.findViewById<NorthFishRecyclerView>(R.id.challengesRankScrollableview).addItemDecoration(divider)
        // Each swipe starts a new, separate request through fetchRank.
        stateContext.view!!.findViewById<NorthFishSwipeRefreshLayout>(R.id.challengesRankScrollableRefreshLayout).setOnRefreshListener {
            fetchRank()
        }
    }

    private fun fetchRank() {
        // Only the OK result is handled here, and it replaces the whole list.
        val subscriber = NorthFishApp.daggerComponent.getSubscriberFactory().resultHandler<List<ChallengeUserRank>>()
            .onOK {
                populateRanking(it)
            }
            .build()

        // The request stops when the fragment view is destroyed, so a late response never writes
        // into views that are gone. The refresh layout is passed in so its spinner follows the
        // request.
        ApiCaller.request { it.fetchChallengeRanking(challenge.id) }
            .withRefreshLayout(stateContext.view!!.findViewById(R.id.challengesRankScrollableRefreshLayout))
            .toObservable()
            .bindUntilEvent(stateContext, FragmentEvent.DESTROY_VIEW)
            .subscribeWith(subscriber)
    }

    private fun populateRanking(ranking: List<ChallengeUserRank>) {
        // Passes the full list on each call, so the rows show only the latest result.
        challengeRanksAdapter.refresh(ranking)
    }
}
