package pl.quanenex.northfish.infrastructure.state

import com.orhanobut.logger.Logger

/**
 * Component for state manipulation.
 * It takes care of current and previous states, currently it's not support push pop changes.
 * Messages to states delegation and state changes notifications are included.
 */
class StateChanger<STATE : AbstractState<STATE_CONTEXT>, STATE_CONTEXT : Any>(private val stateContext: STATE_CONTEXT) {


    var currentState: STATE? = null
    var previousState: STATE? = null


    fun changeState(newState: STATE) {
        Logger.i("Changing state from: {$currentState} to: {$newState}")
        // On the first change currentState is null, so no leaving callback runs.
        previousState = currentState
        // This runs before currentState is replaced, so the leaving state still sees itself as
        // current. Re-applying the same instance calls leave, then apply, on it.
        previousState?.onLeavingState(stateContext)
        currentState = newState
        // newState is non-null by type, so this assertion cannot fail here.
        currentState!!.onAppliedState(stateContext)
    }

    /**
     * Try to delegate event to current state, delegation method should return true if current method
     * support given event otherwise return false
     *
     * @param delegate delegation method (should be lambda)
     * @return result of delegation method
     */
    fun tryDelegateEvent(delegate: DelegateEvent<STATE>): Boolean = currentState?.let { delegate.handled(it) } ?: false
}
