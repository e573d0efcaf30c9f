/*
 * Holds one field's validation state and combines client-side rules with errors returned by a
 * server. The Validation builders inject the rules and decision maker, and each rule-based
 * validation notifies the state listener afterwards.
 */
package pl.quanenex.northfish.ui.validation

import pl.quanenex.northfish.infrastructure.exception.FieldError
import pl.quanenex.northfish.infrastructure.exception.ServerFieldError
import pl.quanenex.northfish.ui.validation.rule.ValidationRule

class ValidationHelper<VALUE>(
    private val validationObject: ValidationObject<VALUE>
) {
    var stateChangedListener: ValidationStateChangedListener? = null
    var rules: List<ValidationRule<VALUE>> = mutableListOf()
	var decisionMaker: ValidationDecisionMaker = ValidationDecisionMaker.ALWAYS_ALLOWS
    var fieldError: FieldError = FieldError.DEFAULT
    private var isValid = true
	private var serverError: ServerFieldError? = null

    /**
     * A field is valid only when its rules pass and no server error is stored for it.
     */
    fun isValid(): Boolean = isValid && serverError == null

    fun valueWasChanged(newValue: VALUE, withoutShowingError: Boolean) {
		// A stored server error belongs to the old value, so it is dropped before the rules run
		// again.
		serverError = null
        validate(withoutShowingError)
    }

    fun validate(quietly: Boolean): Boolean {
		if (decisionMaker.shouldSkipValidation()) {
			isValid = true
			validationObject.clearError()
		} else {
			isValid = makeValidation(quietly, serverError)
		}

        stateChangedListener?.let { listener ->
            listener.onValidatedSingleObject()
        }
        return isValid()
    }

    fun clearError() {
        validationObject.clearError()
    }

    private fun makeValidation(
        quietly: Boolean,
        serverError: ServerFieldError?
    ): Boolean {
        // Rules are evaluated even when quietly is true, so the result is still computed and only
        // the error display is suppressed. A failed rule's message takes precedence over a stored
        // server error.
        val failedRule = rules.firstOrNull { !it.validate(validationObject.provideCurrentValue()) }
        if (quietly) {
            validationObject.clearError()
        } else {
            if (null != failedRule) {
                validationObject.showError(failedRule.errorMessage)
            } else if(serverError != null) {
                validationObject.showError(serverError.messageAsLabel)
            } else {
                validationObject.clearError()
            }
        }
        return failedRule == null
    }

    fun validate(serverFieldErrors: List<ServerFieldError>): Boolean {
        // Only the first server error whose key matches fieldError is kept; if none matches, the
        // stored server error is cleared.
        val error = serverFieldErrors.find { error -> error.matchingErrorKey(fieldError) }
        error?.let { error -> validationObject.showError(error.messageAsLabel) }
        serverError = error

        return error == null
    }
}
