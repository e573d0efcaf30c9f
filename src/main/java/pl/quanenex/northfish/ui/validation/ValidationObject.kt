/*
 * The contract for a field that can be validated. It owns its ValidationHelper, supplies the
 * current value to the rules, and offers hooks to show and clear errors, with default bodies that
 * implementers may override.
 */
package pl.quanenex.northfish.ui.validation

import pl.quanenex.northfish.util.NorthFishLabel

interface ValidationObject<VALUE> {
    val validationHelper: ValidationHelper<VALUE>
    fun provideCurrentValue(): VALUE

    fun showError(errorLabel: NorthFishLabel) {
        IllegalStateException("This object not supported showing error's")
    }

    fun clearError() {
        IllegalStateException("This object not supported showing error's")
    }
}
