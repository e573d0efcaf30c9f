package pl.quanenex.northfish.util

object MaskFormatterUtil {

    const val REPLACE_CHAR = '#'

    fun applyMask(value: String, mask: CharSequence): String {
        if (value.isEmpty()) return ""
        val valueMaskedText = getUnMaskedText(value, mask)

        val value = StringBuilder(valueMaskedText)
        val maskFormatedText = StringBuilder()

        val maskLen = mask.length
        for (i in 0 until maskLen) {
            if (value.isEmpty()) break

            val maskChar = mask[i]
            val valueChar = value[0]

            if (maskChar == REPLACE_CHAR) {
                maskFormatedText.append(valueChar)
                value.deleteCharAt(0)
            } else {
                maskFormatedText.append(maskChar)
            }
        }

        return maskFormatedText.toString()
    }

    fun getUnMaskedText(text: String, mask: CharSequence): String {
        if (text.isEmpty()) return text

        val maskLen = mask.length
        val textLen = text.length
        val maskText = StringBuilder()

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

            maskText.append(textChar)
            i++
            j++
        }

        return maskText.toString()
    }

}
