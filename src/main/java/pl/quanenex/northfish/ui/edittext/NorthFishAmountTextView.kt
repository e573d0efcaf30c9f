/*
 * Shows a Double amount as text with two decimal places, then a space and a currency suffix.
 */
package pl.quanenex.northfish.ui.edittext

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import java.util.Locale

class NorthFishAmountTextView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {

    fun setAmount(value: Double, currency: String? = "zł") {
        // A null currency gives "3.50 " with a trailing space for 3.5, and the decimal mark
        // follows the default locale.
        text = String.format(Locale.getDefault(), "%.2f ".plus(currency ?: ""), value)
    }
}
