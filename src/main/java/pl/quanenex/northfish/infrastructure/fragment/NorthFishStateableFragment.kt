/*
 * Ties a fragment's lifecycle to a StateChanger so that the current state receives resume,
 * activity-result and view-destroy callbacks. The changer is built in onViewCreated and handed out
 * through provideStateChanger, so state calls must come after the view exists.
 */
package pl.quanenex.northfish.infrastructure.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import pl.quanenex.northfish.infrastructure.state.DelegateEvent
import pl.quanenex.northfish.infrastructure.state.FragmentState
import pl.quanenex.northfish.infrastructure.state.StateChanger
import pl.quanenex.northfish.infrastructure.state.Stateable

abstract class NorthFishStateableFragment<STATE : FragmentState<STATE_CONTEXT>, STATE_CONTEXT : NorthFishFragment<*>> :
        NorthFishFragment<STATE_CONTEXT>(), Stateable<STATE, STATE_CONTEXT> {

    /**
     * lateinit: any access before onViewCreated throws UninitializedPropertyAccessException.
     */
    private lateinit var stateChanger: StateChanger<STATE, STATE_CONTEXT>

    override fun setState(state: STATE) {
        super<Stateable>.setState(state)
    }

    override fun provideStateChanger() = stateChanger

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Built before super.onViewCreated so that code reached from that call can already change
        // state.
        stateChanger = StateChanger(this as STATE_CONTEXT)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        stateChanger.tryDelegateEvent(DelegateEvent {
            it.onFragmentResumed()
            true
        })
    }

    /**
     * Super handles the result only when tryDelegateEvent returns false.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
            if (!stateChanger.tryDelegateEvent(DelegateEvent { it.onActivityResultHandled(requestCode, resultCode, data) }))
                super.onActivityResult(requestCode, resultCode, data) else Unit

    override fun onDestroyView() {
        super.onDestroyView()
        stateChanger.tryDelegateEvent(DelegateEvent {
            it.onFragmentDestroy()
            true
        })
    }
}
