/*
 * Accepts a non-empty string that fully matches Android's Patterns.EMAIL_ADDRESS; null and empty
 * input fail before the matcher runs.
 */
package pl.quanenex.northfish.ui.validation.rule

import android.util.Patterns
import androidx.annotation.StringRes
import java.util.regex.Pattern

class RuleEmail(@StringRes errorMsgResId: Int) : ValidationRule<String?>(errorMsgResId) {
    private val emailPattern: Pattern = Patterns.EMAIL_ADDRESS

    override fun validate(target: String?): Boolean = target?.isNotEmpty() == true && emailPattern.matcher(target).matches()
}
