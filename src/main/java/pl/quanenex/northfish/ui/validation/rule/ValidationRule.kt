/*
 * Base type for rules: subclasses implement validate, and errorMessage starts as a label from the
 * resource id but stays writable.
 */
package pl.quanenex.northfish.ui.validation.rule

import androidx.annotation.StringRes
import pl.quanenex.northfish.util.NorthFishLabel

abstract class ValidationRule<in TARGET>(@StringRes errorMsgResId: Int) {
    var errorMessage: NorthFishLabel = NorthFishLabel(null, errorMsgResId)

    abstract fun validate(target: TARGET?): Boolean
}
