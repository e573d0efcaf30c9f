/*
 * Decides on each validation run whether a field is checked at all. ALWAYS_ALLOWS always runs it,
 * and skipping is the negation of running.
 */
package pl.quanenex.northfish.ui.validation

interface ValidationDecisionMaker {
	fun shouldRunValidation(): Boolean
	fun shouldSkipValidation(): Boolean = !shouldRunValidation()

	companion object {
		val ALWAYS_ALLOWS = object : ValidationDecisionMaker {
			override fun shouldRunValidation() = true
		}
	}
}
