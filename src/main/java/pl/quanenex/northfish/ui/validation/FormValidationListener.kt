/*
 * Receives the overall result of validating a form; NULL is a do-nothing instance for places that
 * need no listener.
 */
package pl.quanenex.northfish.ui.validation

interface FormValidationListener {
	fun onFormValidatedResult(isValid: Boolean)

	companion object {
		val NULL = object : FormValidationListener {
			override fun onFormValidatedResult(isValid: Boolean) {
			}
		}
	}
}
