/*
 * Fragment counterpart of ActivityState: LockableRequest calls are forwarded to the
 * NorthFishFragment, and the fragment hooks default to no-ops.
 */
package pl.quanenex.northfish.infrastructure.state

import android.content.Intent
import pl.quanenex.northfish.infrastructure.fragment.NorthFishFragment
import pl.quanenex.northfish.infrastructure.network.LockableRequest

abstract class FragmentState<STATE_CONTEXT : NorthFishFragment<*>> : AbstractState<STATE_CONTEXT>(), LockableRequest {

    /**
     * Throws if called before onAppliedState has set the lateinit stateContext.
     */
    override fun lock() = stateContext.lock()

    override fun unlockOnSuccess() = stateContext.unlock()

    override fun unlockOnFailure() = stateContext.unlock()

    open fun onFragmentDestroy() {
        // do nothing
    }

    open fun onActivityResultHandled(requestCode: Int, resultCode: Int, data: Intent?): Boolean = false

    open fun onFragmentResumed() {
        // do nothing
    }
}
