/*
 * Called by ValidationHelper after each rule-based validation of a single field.
 */
package pl.quanenex.northfish.ui.validation

interface ValidationStateChangedListener {
    fun onValidatedSingleObject()
}
