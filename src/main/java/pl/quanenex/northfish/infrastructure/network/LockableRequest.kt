/*
 * Hooks that ApiCaller invokes as a request starts, succeeds or fails.
 */
package pl.quanenex.northfish.infrastructure.network

interface LockableRequest {

    fun lock()

    fun unlockOnSuccess()

    fun unlockOnFailure()
}
