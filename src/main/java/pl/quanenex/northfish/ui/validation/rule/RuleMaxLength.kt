/*
 * Accepts non-null strings no longer than maxLength; a length equal to the limit passes, and null
 * fails.
 */
package pl.quanenex.northfish.ui.validation.rule

import androidx.annotation.StringRes

class RuleMaxLength(private val maxLength: Int, @StringRes errorMsgResId: Int) : ValidationRule<String?>(errorMsgResId) {

    override fun validate(target: String?): Boolean = target != null && target.length <= maxLength
}
