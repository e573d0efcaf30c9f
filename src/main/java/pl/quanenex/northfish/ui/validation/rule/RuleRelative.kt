/*
 * Never fails its own target. When the linked object's current value has a non-empty string form,
 * it re-runs that object's helper with false, as Validator.validate does, so the linked field
 * shows its own result.
 */
package pl.quanenex.northfish.ui.validation.rule

import pl.quanenex.northfish.R
import pl.quanenex.northfish.ui.validation.ValidationObject

class RuleRelative(private val validationObject: ValidationObject<*>) : ValidationRule<String?>(R.string.error_msg_required_filed) {

    override fun validate(target: String?): Boolean {
        val linkedValue = validationObject.provideCurrentValue()
        if (linkedValue?.toString()?.isNotEmpty() == true) {
            validationObject.validationHelper.validate(false)
        }
        return true
    }
}
