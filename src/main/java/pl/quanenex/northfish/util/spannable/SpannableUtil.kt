package pl.quanenex.northfish.util.spannable

import android.graphics.Typeface
import android.telephony.PhoneNumberUtils
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import java.util.Locale
import java.util.regex.Pattern
import pl.quanenex.northfish.R

/**
 * Turns <linkto:key>text</linkto> markup in a TextView into clickable spans. The tags are dropped
 * and only the inner text is kept.
 */
object SpannableUtil {

    /**
     * Wrap given phone number with link-to tag in format: <linkto:phone_dialer>number</linkto>
     * @param phoneNumber number to open in dialer
     * @return linked string
     * */
    fun wrapPhoneNumberByLink(phoneNumber: String): String =
        "<linkto:phone_dialer>${PhoneNumberUtils.formatNumber(
            phoneNumber,
            Locale.getDefault().country
        ) ?: phoneNumber}</linkto>"

    /**
     * Create links from wrapped text. See [wrapPhoneNumberByLink] function
     * @param clickableView [TextView] in which spannable should be rendered
     * @param configProvider [SpannableConfigProvider] for providing custom configuration
     * for specific spannable
     * */
    fun createClickableText(clickableView: TextView, configProvider: SpannableConfigProvider) {
        // Tag indices refer to the original text, not to the rebuilt text with the markup
        // stripped.
        val linkTags =
            findLinkTags(
                clickableView.text.toString()
            )

        // determine if string contains any link
        if (linkTags.isEmpty()) {
            // Without tags, the view's text and movement method are left unchanged.
            return
        }

        val accentColor =
            ContextCompat.getColor(
                clickableView.context,
                R.color.northfish_light_blue
            )

        // The text is rebuilt without markup, so span offsets must be measured in this builder.
        val fillerBuilder = SpannableStringBuilder("")

        val clickableText = clickableView.text.toString()

        // to specify last position of specific clickable phrase
        var lastPosition = 0

        linkTags.forEach {
            val spannableConfig =
                configProvider.provideSpannableConfig(it.key)
                    ?: defaultSpannable(it.key)

            // append fillText which is between clickable phrases
            val fillText = clickableText.substring(lastPosition, it.startIndex)
            // Copies the text between the previous closing tag and this opening tag. It is empty
            // when two tags are adjacent.
            fillerBuilder.append(fillText)

            // Example: "a<linkto:x>bc</linkto>d" gives a tag at 1..22. The builder holds "abc", so
            // the span covers 1..3, and "d" is appended at the end.
            fillerBuilder.append(it.value)

            // calculate start of clickable span (start of phrase)...
            val spanStartIndex = fillerBuilder.length - it.value.length

            // ...with regard to end of clickable span (end of phrase)
            val spanEndIndex = fillerBuilder.length

            val clickableSpan =
                NorthFishClickableSpan(
                    it.value,
                    spannableConfig.clickListener
                )

            // EXCLUSIVE_EXCLUSIVE keeps filler text appended right after this phrase from
            // inheriting its spans.
            fillerBuilder.setSpan(clickableSpan, spanStartIndex, spanEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            fillerBuilder.setSpan(
                ForegroundColorSpan(accentColor),
                spanStartIndex,
                spanEndIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            if (spannableConfig.withBold) {
                fillerBuilder.setSpan(
                    StyleSpan(Typeface.BOLD),
                    spanStartIndex,
                    spanEndIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            if (spannableConfig.withUnderline) {
                fillerBuilder.setSpan(
                    UnderlineSpan(),
                    spanStartIndex,
                    spanEndIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            // The next filler starts after the closing tag, so markup is never copied into the
            // builder.
            lastPosition = it.endIndex
        }

        // append last filler text which is after last clickable phrase
        val leftFillText = clickableText.substring(lastPosition, clickableText.length)
        fillerBuilder.append(leftFillText)

        // ClickableSpans receive taps only with LinkMovementMethod set.
        clickableView.movementMethod = LinkMovementMethod.getInstance()
        clickableView.text = fillerBuilder
    }

    /**
     * Used when the provider returns null. It sets no bold or underline and shows a toast on
     * click.
     */
    private fun defaultSpannable(key: String): SpannablePhrase =
        SpannablePhrase { tv: View, _: String ->
            Toast.makeText(
                tv.context,
                "Not found action",
                Toast.LENGTH_SHORT
            ).show()
        }

    /**
     * @param sourceText text in which link-to phrases should be found
     * @return all clickable phrase in sourceText
     * */
    private fun findLinkTags(sourceText: String): List<LinkTag> {
        val linkTags = mutableListOf<LinkTag>()

        // Lazy groups stop at the first '>' and the first closing tag. An empty key or value, or a
        // tag split across lines, does not match.
        val pattern =
            Pattern.compile("<linkto:(.+?)>(.+?)</linkto>")

        val matcher = pattern.matcher(sourceText)

        // Matches come back in order without overlapping, so indices only increase, which the
        // substring walk relies on.
        while (matcher.find()) {
            val startIndex = matcher.start()
            val endIndex = matcher.end()
            val tagName = matcher.group(1)
            val tagValue = matcher.group(2)

            linkTags.add(LinkTag(startIndex, endIndex, tagName, tagValue))
        }
        return linkTags
    }

    /**
     * Phrase that can be clicked and spanned
     * @param startIndex the starting position of phrase that can be clicked
     * @param endIndex the ending position of phrase that can be clicked
     * @param key key for capturing specific phrase
     * @param value phrase that can be clicked
     * */
    private class LinkTag(
        val startIndex: Int,
        val endIndex: Int,
        val key: String,
        val value: String
    )
}
