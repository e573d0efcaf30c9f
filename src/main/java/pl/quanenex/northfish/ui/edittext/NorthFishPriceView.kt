/*
 * A price display made of three text views for whole units, two-digit cents and currency. An XML
 * attribute picks a PriceSize mode before the layout is inflated, and the mode's three sp sizes
 * are applied afterwards, since the text views are looked up by id and exist only once inflated.
 * setAmount rounds to whole cents and splits the value across the views.
 */
package pl.quanenex.northfish.ui.edittext

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import java.util.Locale

import pl.quanenex.northfish.R

class NorthFishPriceView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    /**
     * SMALL unless the XML attribute sets another mode in init, before font sizes are applied.
     */
    private var mode: PriceSize = PriceSize.SMALL

    init {
        initializeAttributes(context, attrs)
        inflate(context, R.layout.component_price, this)
        setupFontSize()
    }

    private fun initializeAttributes(context: Context, attrs: AttributeSet) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.northfishPrice, 0, 0)
        try {
            // Index 0 of the northfishPrice styleable; a missing attribute gives SMALL, and a
            // value matching no mode makes forAttrValue throw.
            val priceSizeAttr = a.getInt(0, PriceSize.SMALL.value)
            mode = PriceSize.forAttrValue(priceSizeAttr)
        } finally {
            a.recycle()
        }
    }

    private fun setupFontSize() {
        findViewById<TextView>(R.id.priceAmountTv).setTextSize(TypedValue.COMPLEX_UNIT_SP, mode.priceSize)
        findViewById<TextView>(R.id.priceAmountCentsTv).setTextSize(TypedValue.COMPLEX_UNIT_SP, mode.centSize)
        findViewById<TextView>(R.id.priceAmountCurrencyTv).setTextSize(TypedValue.COMPLEX_UNIT_SP, mode.currencySize)
    }

    fun setAmount(value: Double, currency: String? = "zł") {
        // Rounded to whole cents first, e.g. 12.5 shows "12" here and "50" as cents, and 9.999
        // shows "10" and "00".
        val cents = Math.round(value * 100)
        findViewById<TextView>(R.id.priceAmountTv).text = (cents / 100).toString()
        // Cents are zero-padded to two digits, so 3.05 shows "3" and "05".
        findViewById<TextView>(R.id.priceAmountCentsTv).text = String.format(Locale.getDefault(), "%02d", cents % 100)
        // A null currency leaves the currency view empty.
        findViewById<TextView>(R.id.priceAmountCurrencyTv).text = currency
    }
}
