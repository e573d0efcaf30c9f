/*
 * Common base type for every state of UserClubCardActivity, binding ActivityState to that
 * activity.
 */
package pl.quanenex.northfish.feature.clubcard.state

import pl.quanenex.northfish.feature.clubcard.UserClubCardActivity
import pl.quanenex.northfish.infrastructure.state.ActivityState

abstract class AbstractUserClubCardState : ActivityState<UserClubCardActivity>()
