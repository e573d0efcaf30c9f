/*
 * Shows the user's awards in a fragment that drives each step by passing a state object to
 * setState. View creation sets up the views, every resume prepares the listeners, and a filter
 * returned by AwardsFilterActivity is applied through RefreshFilterAwardsState. The adapter's
 * filter is the one the filter screen opens with.
 */
package pl.quanenex.northfish.feature.award.list

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.award.domain.AwardsFilter
import pl.quanenex.northfish.feature.award.filter.AwardsFilterActivity
import pl.quanenex.northfish.feature.award.list.state.AbstractUserAwardsFragmentState
import pl.quanenex.northfish.feature.award.list.state.PrepareListenersState
import pl.quanenex.northfish.feature.award.list.state.RefreshFilterAwardsState
import pl.quanenex.northfish.feature.award.list.state.SetupAwardsViewsState
import pl.quanenex.northfish.feature.award.list.ui.UserAwardsAdapter
import pl.quanenex.northfish.infrastructure.fragment.NorthFishStateableFragment

class AwardsFragment : NorthFishStateableFragment<AbstractUserAwardsFragmentState, AwardsFragment>() {

    override fun specifyLayoutResId(): Int = R.layout.fragment_awards
    override fun provideScreenNameForAnalytics(): Int = R.string.analytics_screen_user_profile_awards

    /**
     * Its filter property supplies the starting values when the filter screen opens.
     */
    val awardsAdapter = UserAwardsAdapter()

    companion object {

        const val RC_AWARD_FILTER = 430
    }

    override fun onViewCreatedInner(view: View, savedInstanceState: Bundle?) {
        shouldSendEventWhenFragmentIsVisible = true
        setState(SetupAwardsViewsState())
    }

    override fun onResume() {
        super.onResume()
        // This also runs on return from the filter screen. Android delivers onActivityResult
        // before onResume, so RefreshFilterAwardsState is set before this state.
        setState(PrepareListenersState())
    }

    /**
     * The fragment's own startActivityForResult is used, so the result comes back to this
     * fragment's onActivityResult.
     */
    fun openAwardsFilter(context: Context) {
        startActivityForResult(
            AwardsFilterActivity.intent(context, awardsAdapter.filter),
            RC_AWARD_FILTER
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result that carries data changes the state. Closing the filter screen any
        // other way keeps the current filter.
        if (requestCode == RC_AWARD_FILTER && resultCode == Activity.RESULT_OK && data != null) {
            val filter = data.getSerializableExtra(AwardsFilterActivity.EXTRA_FILTER_DATA) as AwardsFilter
            setState(RefreshFilterAwardsState(filter))
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
