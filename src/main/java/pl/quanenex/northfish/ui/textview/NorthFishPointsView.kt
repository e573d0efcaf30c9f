/*
 * Formats a points amount as text: the absolute value followed by the short points label, with an
 * optional sign in front.
 */
package pl.quanenex.northfish.ui.textview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import pl.quanenex.northfish.R
import kotlin.math.absoluteValue

class NorthFishPointsView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {

    fun setPoints(points: Int?, withIndicator: Boolean = false) {
        // Without the indicator the sign is worked out from 0, which gives no prefix. With it, -5
        // shows as "- 5" and 5 as "+5", each followed by a space and the label. Null points show
        // as 0.
        val pointsToIndicatorEvaluation: Int? = if (withIndicator) points else null
        text = buildString {
            append(provideIndicatorCharacter(pointsToIndicatorEvaluation ?: 0))
            append(points?.absoluteValue ?: 0)
            append(' ')
            append(resources.getString(R.string.lbl_points_short))
        }
    }

    private fun provideIndicatorCharacter(points: Int): String {
        return when {
            points > 0 -> "+"
            points < 0 -> "- "
            else -> ""
        }
    }
}
