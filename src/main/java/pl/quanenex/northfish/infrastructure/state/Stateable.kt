package pl.quanenex.northfish.infrastructure.state

/**
 * Interface for stateable entities. Briefly it gives a possibility to change state of state machine through implementation of StateChanger.
 */
interface Stateable<STATE : AbstractState<STATE_CONTEXT>, STATE_CONTEXT : Any> {

    /**
     * Returns appropriate StateChanger for implemented entity that takes care of state and messages delivery.
     *
     * @return state changer
     */
    fun provideStateChanger(): StateChanger<STATE, STATE_CONTEXT>

    /** Setter of current state */
    fun setState(newState: STATE) = provideStateChanger().changeState(newState)
}
