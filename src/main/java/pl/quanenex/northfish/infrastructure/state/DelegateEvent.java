package pl.quanenex.northfish.infrastructure.state;

/**
 * An event handed to the current state; returns true when the state handled it.
 */
public interface DelegateEvent<STATE> {

  boolean handled(STATE state);
}
