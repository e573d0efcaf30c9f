/*
 * Null fails. Strings pass only when not blank, and Booleans only when true; any other non-null
 * value passes.
 */
package pl.quanenex.northfish.ui.validation.rule

import androidx.annotation.StringRes

class RuleRequired<T>(@StringRes errorMsgResId: Int) : ValidationRule<T?>(errorMsgResId) {

    override fun validate(target: T?): Boolean = when {
        target == null -> false
        target is String -> {
            if (target.isNotBlank()) true else false
        }
        target is Boolean -> {
            target.equals(true)
        }
        else -> true
    }
}
