/*
 * A contract for objects that can be locked and unlocked on demand.
 */
package pl.quanenex.northfish.util

interface Lockable {
    fun lock()

    fun unlock()
}
