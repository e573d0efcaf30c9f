/*
 * Compiles the pattern once, so a bad regex throws at construction; a string passes only if all of
 * it matches, and null fails.
 */
package pl.quanenex.northfish.ui.validation.rule

import androidx.annotation.StringRes
import java.util.regex.Pattern

class RuleRegex(regex: String, @StringRes errorMsgResId: Int) : ValidationRule<String?>(errorMsgResId) {

    private val regexPattern: Pattern = Pattern.compile(regex)

    override fun validate(target: String?): Boolean = target?.let { regexPattern.matcher(it).matches() } ?: false
}
