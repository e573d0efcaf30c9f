/*
 * Loads the user's activity history and shows it in the fragment's list. When applied, it starts a
 * fetch, attaches its adapter and a divider to the recycler view, and wires pull-to-refresh.
 * Results go from ApiCaller through a result handler into the adapter. It also gives that adapter
 * access to view holders by position.
 */
package pl.quanenex.northfish.feature.points.state

import androidx.recyclerview.widget.RecyclerView

import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent

import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.points.BillingPointsFragment
import pl.quanenex.northfish.feature.points.domain.UserActivityItem
import pl.quanenex.northfish.feature.points.ui.UserBalancePointsAdapter
import pl.quanenex.northfish.infrastructure.fragment.NorthFishFragment
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.ui.layout.swiperefresh.NorthFishSwipeRefreshLayout
import pl.quanenex.northfish.ui.list.NorthFishRecyclerView
import pl.quanenex.northfish.ui.list.decoration.NorthFishDividerDecoration
import pl.quanenex.northfish.ui.list.expandable.ViewHolderProvider

class FetchUserActivitiesState : AbstractUserPointsFragmentState(), ViewHolderProvider {
    /**
     * Created once per state, so each refetch feeds the same adapter that is attached to the list.
     */
    private val pointsAdapter = UserBalancePointsAdapter(this)

    override fun onAppliedState(stateContext: BillingPointsFragment) {
        super.onAppliedState(stateContext)
        fetchUserActivities()
        val divider = NorthFishDividerDecoration(stateContext.context, R.drawable.divider_other_menu, true)
        stateContext.view!!.findViewById<NorthFishRecyclerView>(R.id.userActivitiesScrollableview).adapter = pointsAdapter
        stateContext.view!!.findViewById<NorthFishRecyclerView>(R.id.userActivitiesScrollableview).addItemDecoration(divider)
        // The balance refresh is requested only when the parent is a NorthFishFragment. The
        // activity list is refetched either way.
        stateContext.view!!.findViewById<NorthFishSwipeRefreshLayout>(R.id.userActivitiesScrollableRefreshLayout).setOnRefreshListener { (stateContext.parentFragment as? NorthFishFragment<*>)?.refreshUserBalance();fetchUserActivities() }
    }

    private fun fetchUserActivities(){
        // The built handler is itself the subscriber. Only the OK case is set here, and it passes
        // the list to the adapter.
        NorthFishApp.daggerComponent.subscriberFactory.resultHandler<List<UserActivityItem>>()
            .onOK { populateUserActivities(it) }
            .build()
            .apply {
                ApiCaller.request { it.fetchAllUserActivity() }
                    .withRefreshLayout(stateContext.view!!.findViewById<NorthFishSwipeRefreshLayout>(R.id.userActivitiesScrollableRefreshLayout))
                    .toObservable()
                    .bindUntilEvent(stateContext, FragmentEvent.DESTROY_VIEW)
                    .subscribeWith(this)
            }
    }

    private fun populateUserActivities(activityItems: List<UserActivityItem>) {
        pointsAdapter.refresh(activityItems)
    }

    /**
     * Returns null when no holder is laid out at that position. The adapter position is used
     * directly as a layout position.
     */
    override fun provideHolderByPosition(adapterPosition: Int): RecyclerView.ViewHolder? = stateContext.view!!.findViewById<NorthFishRecyclerView>(R.id.userActivitiesScrollableview).findViewHolderForLayoutPosition(adapterPosition)
}
