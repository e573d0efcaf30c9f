package pl.quanenex.northfish.infrastructure.state

/** Class represents single state of state machine. It indicate whether application is in certain state */
abstract class AbstractState<STATE_CONTEXT : Any> {

    /** Context point to state machine owner */
    protected lateinit var stateContext: STATE_CONTEXT

    /** Called when this state is applied/active */
    open fun onAppliedState(stateContext: STATE_CONTEXT) {
        // stateContext is lateinit, so an override must call super before reading it, or the read
        // throws UninitializedPropertyAccessException.
        this.stateContext = stateContext
    }

    /** Called when this state is going to be changed into another */
    open fun onLeavingState(stateContext: STATE_CONTEXT) {
        // Refreshes the same context, so a state that is left without being applied still has
        // stateContext set.
        this.stateContext = stateContext
    }

    /**
     * Returns type of class that implements this state
     *
     * @return type information
     */
    override fun toString() = this::class.java.canonicalName ?: this::class.java.name
}
