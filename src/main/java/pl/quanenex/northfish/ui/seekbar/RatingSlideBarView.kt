/*
 * A compound slider for choosing a whole-number rating. It inflates its layout, then drives a face
 * icon, a popup showing the value and a row of number labels from the seek bar's progress. Each
 * progress change goes through onProgressChanged, which swaps the face and moves the popup over
 * the thumb. The number row is built once, after the seek bar's first layout, because the thumb
 * position needs a measured width; after that only the activated state of its children changes.
 */
package pl.quanenex.northfish.ui.seekbar

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import pl.quanenex.northfish.R

class RatingSlideBarView(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet),
	SeekBar.OnSeekBarChangeListener {

	init {
		// The layout has to be inflated before the views below are looked up
		inflate(context, R.layout.component_rating_layout, this)
	}

	/**
	 * These lookups work only because they come after the first init block: Kotlin runs property
	 * initializers and init blocks in declaration order.
	 */
	private val seekBar: CustomSeekBar = findViewById(R.id.ratingSeekBar)
	private val arrow: View = findViewById(R.id.ratingPopupArrow)
	private val infoRatingTv: TextView = findViewById(R.id.ratingPopupInfoTv)
	private val faceIndicator: ImageView = findViewById(R.id.ratingFaceIndicator)
	private val popupInfoContainer: View = findViewById(R.id.ratingPopupInfoContainer)
	private val numbersIndicatorsContainer: LinearLayout = findViewById(R.id.ratingNumbersContainer)

	init {
		seekBar.setOnSeekBarChangeListener(this)
		initializeAttributes(context, attributeSet)
	}

	private fun initializeAttributes(context: Context, attrs: AttributeSet) {
		val a = context.obtainStyledAttributes(attrs, R.styleable.RatingSlideBarView, 0, 0)
		try {
			// Styleable indices: 2 - text size, 1 - text color, 0 - background radius
			setupInfoPopup(
				a.getDimensionPixelSize(2, 0),
				a.getResourceId(1, 0),
				a.getInt(0, 0)
			)

			// Widths are zero before layout, so the number row and popup position are computed on
			// the first layout pass; the listener then removes itself so later layouts do not
			// rebuild the row.
			seekBar.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
				override fun onLayoutChange(
					v: View?,
					left: Int,
					top: Int,
					right: Int,
					bottom: Int,
					oldLeft: Int,
					oldTop: Int,
					oldRight: Int,
					oldBottom: Int
				) {
					refreshNumbersIndicatorsBar(seekBar.progress, seekBar.max)
					refreshNumberIndicator(seekBar.progress)
					seekBar.removeOnLayoutChangeListener(this)
				}

			})


		} finally {
			a.recycle()
		}
	}

	private fun setupInfoPopup(
		infoTextSize: Int,
		infoTextColor: Int,
		infoRadius: Int
	) {
		// Zero means the attribute was not set, so the layout's own text size and color are kept.
		if (infoTextSize != 0) {
			infoRatingTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoTextSize.toFloat())
		}
		if (infoTextColor != 0) {
			val color = ResourcesCompat.getColor(resources, infoTextColor, null)
			infoRatingTv.setTextColor(color)
		}

		val popupColor = ResourcesCompat.getColor(resources, R.color.northfish_slidebar_popup, null)

		val shape = GradientDrawable()
		shape.shape = GradientDrawable.RECTANGLE
		if (infoRadius != 0) {
			shape.cornerRadius = infoRadius.toFloat()
		}
		shape.setColor(popupColor)

		infoRatingTv.background = shape
		// The arrow is tinted with the same color as the rounded box so the two read as one popup.
		arrow.background.setColorFilter(popupColor, PorterDuff.Mode.SRC_ATOP)
	}

	fun getRating(): Int = seekBar.progress

	override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
		refreshFaceIndicator(progress)
		refreshNumberIndicator(progress)
	}

	private fun refreshFaceIndicator(progress: Int) {

		// Thresholds: 9 and above is happy, 7–8 smile, 5–6 neutral, anything lower sad.
		when {
			progress >= 9 -> faceIndicator.setImageResource(R.drawable.ic_rating_face_happy)
			progress >= 7 -> faceIndicator.setImageResource(R.drawable.ic_rating_face_smile)
			progress >= 5 -> faceIndicator.setImageResource(R.drawable.ic_rating_face_neutral)
			else -> faceIndicator.setImageResource(R.drawable.ic_rating_face_sad)
		}
	}

	private fun setInfoPosition(progress: Int) {
		seekBar.progress = progress
		// Centers the popup over the thumb; for example, a thumb at 158 px and a container 80 px
		// wide give x = 118.
		popupInfoContainer.x = (getSeekBarThumbPosX(seekBar).toFloat() - (popupInfoContainer.width / 2))
	}

	private fun refreshNumberIndicator(progress: Int) {
		infoRatingTv.text = progress.toString()
		setInfoPosition(progress)

		// Child i shows the number i, so only the child at the current progress is activated.
		for (i in 0 until numbersIndicatorsContainer.childCount) {
			numbersIndicatorsContainer.getChildAt(i).isActivated = (progress == i)
		}
	}

	override fun onStartTrackingTouch(seekBar: SeekBar) {
	}

	override fun onStopTrackingTouch(seekBar: SeekBar) {
	}

	/**
	 * Estimates the thumb center linearly across the padded track, using integer division. A width
	 * of 500 with 20 px padding on each side leaves 460; progress 3 of max 10 gives 3*460/10 =
	 * 138, and 158 is returned.
	 */
	private fun getSeekBarThumbPosX(seek: SeekBar): Int {
		val width = seek.width - seek.paddingLeft - seek.paddingRight
		val thumbPos = seek.progress * width / seek.max
		return seek.paddingLeft + thumbPos
	}

	private fun refreshNumbersIndicatorsBar(progress: Int, countSteps: Int) {
		numbersIndicatorsContainer.removeAllViews()
		// The range is inclusive, so a max of 10 gives 11 equal-weight labels, 0 through 10.
		for (i in 0..countSteps) {
			val layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
			val indicator = inflate(context, R.layout.component_rating_number, null) as TextView
			indicator.isActivated = (i == progress)
			indicator.text = "$i"
			numbersIndicatorsContainer.addView(indicator, layoutParams)
		}
	}
}
