/*
 * Shows the user's points history. Once its view exists, it hands control to the state that loads
 * and lists activities, and it gives its base fragment the layout and an analytics screen-name
 * string resource.
 */
package pl.quanenex.northfish.feature.points

import android.os.Bundle
import android.view.View

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.points.state.AbstractUserPointsFragmentState
import pl.quanenex.northfish.feature.points.state.FetchUserActivitiesState
import pl.quanenex.northfish.infrastructure.fragment.NorthFishStateableFragment

class BillingPointsFragment : NorthFishStateableFragment<AbstractUserPointsFragmentState, BillingPointsFragment>() {
    override fun onViewCreatedInner(view: View, savedInstanceState: Bundle?) {
        shouldSendEventWhenFragmentIsVisible = true
        // onAppliedState reads view with !!, so the state is set here, after the view has been
        // created.
        setState(FetchUserActivitiesState())
    }

    override fun specifyLayoutResId(): Int = R.layout.fragment_user_activities

    override fun provideScreenNameForAnalytics() = R.string.analytics_screen_user_profile_points_history
}
