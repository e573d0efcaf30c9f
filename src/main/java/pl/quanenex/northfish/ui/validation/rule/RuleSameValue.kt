/*
 * Passes when the target equals the EditText's text, read at each call; a null target never
 * matches.
 */
package pl.quanenex.northfish.ui.validation.rule

import android.widget.EditText
import androidx.annotation.StringRes

class RuleSameValue(private val templateValue: EditText, @StringRes errorMsgResId: Int) : ValidationRule<String?>(errorMsgResId) {

    override fun validate(target: String?): Boolean = templateValue.text.toString() == target
}
