/*
 * Loads all badges from the API and lists them once the state is applied. It first wires the
 * adapter, divider and pull-to-refresh to the fragment's view. Each fetch, whether initial or from
 * a swipe, sends successful results, sorted by index, into the one adapter this state owns.
 */
package pl.quanenex.northfish.feature.badge.state

import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent

import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.badge.BadgesListFragment
import pl.quanenex.northfish.feature.badge.domain.NorthFishBadge
import pl.quanenex.northfish.feature.badge.ui.BadgesAdapter
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.ui.layout.swiperefresh.NorthFishSwipeRefreshLayout
import pl.quanenex.northfish.ui.list.NorthFishRecyclerView
import pl.quanenex.northfish.ui.list.decoration.NorthFishDividerDecoration

class FetchBadgesState : AbstractBadgesListFragmentState() {

    /**
     * Only one adapter exists per state, so every fetch hands its result to the same adapter
     * attached in setupViews.
     */
    private val badgesAdapter = BadgesAdapter()

    override fun onAppliedState(stateContext: BadgesListFragment) {
        super.onAppliedState(stateContext)
        setupViews()
        fetchBadges()
    }

    private fun setupViews() {
        val decoration = NorthFishDividerDecoration(stateContext.context, R.drawable.divider_other_menu, true)
        // Every lookup uses view!!, so the state must be applied only while the fragment has a
        // view; otherwise this throws.
        stateContext.view!!.findViewById<NorthFishRecyclerView>(R.id.badgesScrollableview).adapter = badgesAdapter
        stateContext.view!!.findViewById<NorthFishRecyclerView>(R.id.badgesScrollableview).addItemDecoration(decoration)
        stateContext.view!!.findViewById<NorthFishSwipeRefreshLayout>(R.id.badgesScrollableRefreshLayout)
                .setOnRefreshListener { fetchBadges() }
    }

    private fun fetchBadges() {
        val subscriber = NorthFishApp.daggerComponent.subscriberFactory.resultHandler<List<NorthFishBadge>>()
                .onOK { populateBadges(it) }
                .build()

        ApiCaller
                .request { it.fetchAllNorthFishBadges() }
                .withRefreshLayout(stateContext.view!!.findViewById<NorthFishSwipeRefreshLayout>(R.id.badgesScrollableRefreshLayout))
                .toObservable()
                .bindUntilEvent(stateContext, FragmentEvent.DESTROY_VIEW)
                .subscribeWith(subscriber)
    }

    private fun populateBadges(badges: List<NorthFishBadge>) {
        // sortedBy returns a new ascending, stable list: indexes 3, 1, 2 become 1, 2, 3, and equal
        // indexes keep the API order.
        badgesAdapter.refresh(badges.sortedBy { it.index })
    }
}
