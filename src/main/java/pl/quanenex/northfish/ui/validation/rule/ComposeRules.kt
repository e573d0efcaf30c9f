/*
 * Passes a string when any wrapped rule accepts it, trying the rules from last to first; on
 * failure errorMessage holds the first-listed rule's message, because that rule is tried last.
 */
package pl.quanenex.northfish.ui.validation.rule

class ComposeRules(vararg validations: ValidationRule<String>) : ValidationRule<String?>(-1) {
    private val validationsList: List<ValidationRule<String>> = validations.asList().asReversed()

    override fun validate(target: String?): Boolean {
        for (rule in validationsList) {
            if (rule.validate(target)) {
                return true
            } else {
                errorMessage = rule.errorMessage
            }
        }
        return false
    }
}
