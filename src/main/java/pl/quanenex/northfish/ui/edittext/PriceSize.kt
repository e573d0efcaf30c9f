/*
 * Maps an integer XML attribute value to a size mode holding sp sizes for units, cents and
 * currency.
 */
package pl.quanenex.northfish.ui.edittext

enum class PriceSize(val value: Int, val priceSize: Float, val centSize: Float, val currencySize: Float) {

    SMALL(1, 22f, 11f, 9f), BIG(2, 48f, 24f, 20f);

    companion object {
        fun forAttrValue(attrValue: Int): PriceSize {
            // Any value other than 1 or 2 throws IllegalArgumentException.
            return values().firstOrNull { it.value == attrValue }
                    ?: throw IllegalArgumentException("Please specify PriceSize for attrValue=" + attrValue)
        }
    }
}
