/*
 * Accepts non-null strings at least minLength long; with 3, "abc" passes, but "ab" and null fail.
 */
package pl.quanenex.northfish.ui.validation.rule

import androidx.annotation.StringRes

class RuleMinLength(private val minLength: Int, @StringRes errorMsgResId: Int) : ValidationRule<String?>(errorMsgResId) {

    override fun validate(target: String?): Boolean = target != null && target.length >= minLength
}
