/*
 * Formats text against a mask in which '#' marks a slot for input and every other character is a
 * literal. applyMask first strips literals through getUnMaskedText, so masking already-masked text
 * gives the same result.
 */
package pl.quanenex.northfish.util

object MaskFormatterUtil {

    const val REPLACE_CHAR = '#'

    /**
     * Literals are copied only while input remains. For example, "12345" with "##-###" gives
     * "12-345", "12" gives "12" with no trailing dash, and input beyond the last slot is dropped.
     */
    fun applyMask(value: String, mask: CharSequence): String {
        if (value.isEmpty()) return ""
        val unmaskedValue = getUnMaskedText(value, mask)

        val remainingValue = StringBuilder(unmaskedValue)
        val maskFormattedText = StringBuilder()

        val maskLen = mask.length
        for (i in 0 until maskLen) {
            if (remainingValue.isEmpty()) break

            val maskChar = mask[i]
            val valueChar = remainingValue[0]

            if (maskChar == REPLACE_CHAR) {
                maskFormattedText.append(valueChar)
                remainingValue.deleteCharAt(0)
            } else {
                maskFormattedText.append(maskChar)
            }
        }

        return maskFormattedText.toString()
    }

    /**
     * Walks text and mask in lockstep by position and drops whitespace and any character equal to
     * the mask character at that position. For example, "12-345" with "##-###" gives "12345", and
     * text longer than the mask is cut off.
     */
    fun getUnMaskedText(text: String, mask: CharSequence): String {
        if (text.isEmpty()) return text

        val maskLen = mask.length
        val textLen = text.length
        val unmaskedText = StringBuilder()

        var i = 0
        var j = 0
        while (i < maskLen && j < textLen) {
            val maskChar = mask[i]
            val textChar = text[j]

            if (textChar.isWhitespace() || textChar == maskChar) {
                i++
                j++
                continue
            }

            unmaskedText.append(textChar)
            i++
            j++
        }

        return unmaskedText.toString()
    }

}
