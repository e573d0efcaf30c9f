/*
 * Combines per-field validation objects into one form-level result and reports it to a
 * FormValidationListener. At construction it runs every field's helper with the same flag
 * quietlyValidate uses, registers itself as each helper's state listener, and then reports the
 * first result. From then on, each time a single field reports a change, onValidatedSingleObject
 * recomputes the whole form and reports it again. The no-argument validate and quietlyValidate
 * only return the result, while validate(serverErrors) also reports it. The Builder collects
 * objects, partly through typed add methods that return Validation builders, and build copies them
 * into a Validator.
 */
package pl.quanenex.northfish.ui.validation

import pl.quanenex.northfish.infrastructure.exception.ServerFieldError

class Validator(
    private val validationFormListener: FormValidationListener,
    private val validationObjects: List<ValidationObject<*>>
) : ValidationStateChangedListener {

    init {
        for (validation in validationObjects) {
            // The listener is attached only after this pass, so the form result is reported once
            // below instead of once per field.
            validation.validationHelper.validate(true)
            validation.validationHelper.stateChangedListener = this
        }
        validationFormListener.onFormValidatedResult(isValid)
    }

    fun validate(): Boolean {
        for (validation in validationObjects) {
            validation.validationHelper.validate(false)
        }
        return isValid
    }

    fun quietlyValidate(): Boolean {
        for (validation in validationObjects) {
            validation.validationHelper.validate(true)
        }
        return isValid
    }

    fun validate(serverErrors: List<ServerFieldError>): Boolean {
        for (validation in validationObjects) {
            validation.validationHelper.validate(serverErrors)
        }

        // Of the three validate methods, only this one passes the result to the listener.
        return isValid.also(validationFormListener::onFormValidatedResult)
    }

    fun clearErrors() {
        for (validation in validationObjects)
            validation.clearError()
    }

    /**
     * Recomputed on every read; with no validation objects, all() makes the form valid.
     */
    val isValid: Boolean get() = validationObjects.all { it.validationHelper.isValid() }

    override fun onValidatedSingleObject() =
        validationFormListener.onFormValidatedResult(isValid)

    class Builder(private val validationListener: FormValidationListener = FormValidationListener.NULL) {
        private val validationObjects: MutableCollection<ValidationObject<*>> = mutableListOf()

        fun addStringValueValidation(validationObject: ValidationObject<String>): Validation.StringValue =
            Validation.StringValue(this, validationObject)

        fun addBooleanValueValidation(validationObject: ValidationObject<Boolean>): Validation.BooleanValue =
            Validation.BooleanValue(this, validationObject)

        fun <T> addCustomValueValidation(validationObject: ValidationObject<T>): Validation.Builder<T> =
            Validation.Builder(this, validationObject)

        fun addValidation(validation: ValidationObject<*>) = apply {
            this.validationObjects.add(validation)
        }

        // The list is copied, so addValidation calls made after build do not change the built
        // Validator.
        fun build(): Validator = Validator(validationListener, validationObjects.toList())
    }
}
