/*
 * Base for states owned by a NorthFishActivity. As a LockableRequest, locking and both unlock
 * outcomes are forwarded to the activity. The activity hooks do nothing or report the event as not
 * handled unless a subclass overrides them.
 */
package pl.quanenex.northfish.infrastructure.state

import android.content.Intent
import pl.quanenex.northfish.infrastructure.activity.NorthFishActivity
import pl.quanenex.northfish.infrastructure.network.LockableRequest

abstract class ActivityState<STATE_CONTEXT : NorthFishActivity> : AbstractState<STATE_CONTEXT>(), LockableRequest {

    /**
     * Needs stateContext set by onAppliedState first, because reading the lateinit field earlier
     * throws.
     */
    override fun lock() = stateContext.lock()

    override fun unlockOnSuccess() = stateContext.unlock()

    override fun unlockOnFailure() = stateContext.unlock()

    open fun onBackPressHandled(): Boolean = false

    open fun onActivityDestroy() {
        // do nothing
    }

    open fun onActivityResultHandled(requestCode: Int, resultCode: Int, data: Intent?): Boolean = false

    open fun onActivityResumed() {
        // do nothing
    }

    open fun onActivityPaused() {
        // do nothing
    }
}
