/*
 * Card view showing a customer barcode and a masked card number. settleCustomerBarcode reads the
 * image view's size, then has createUserBarcode render a Code 128 bitmap on an IO thread. It sets
 * the image and the masked number on the main thread. If rendering fails, the image is cleared but
 * the number is still shown.
 */
package pl.quanenex.northfish.ui.card

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.Size
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.oned.Code128Writer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Arrays
import pl.quanenex.northfish.R
import pl.quanenex.northfish.util.MaskFormatterUtil

class NorthFishClubCardView(context: Context, attrs: AttributeSet) : CardView(context, attrs) {

    init {
        CardView.inflate(context, R.layout.component_club_card_layout, this)
        setCardBackgroundColor(
            ResourcesCompat.getColor(resources, R.color.northfish_bg_splash, null)
        )
        cardElevation = resources.getDimension(R.dimen.northfish_club_card_shadow_height)
        radius = resources.getDimension(R.dimen.northfish_club_card_radius)
    }

    /**
     * The image view's layout params width and height become the bitmap's target size, so they
     * should hold explicit pixel values.
     */
    fun settleCustomerBarcode(barcodeData: String){
        val viewSize = Size(
            findViewById<ImageView>(R.id.userProfileCardIv).layoutParams.width,
            findViewById<ImageView>(R.id.userProfileCardIv).layoutParams.height
        )
        // Rendering runs on Schedulers.io(). Both callbacks touch views, so they are delivered on
        // the main thread.
        Observable.fromCallable { createUserBarcode(findViewById<ImageView>(R.id.userProfileCardIv).context, barcodeData, viewSize) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bitmap ->
                findViewById<ImageView>(R.id.userProfileCardIv).setImageBitmap(bitmap)
                findViewById<TextView>(R.id.userProfileCardNumberTv).text = MaskFormatterUtil.applyMask(barcodeData, "# ###### ######")
            }, {
                findViewById<ImageView>(R.id.userProfileCardIv).setImageBitmap(null)
                findViewById<TextView>(R.id.userProfileCardNumberTv).text = MaskFormatterUtil.applyMask(barcodeData, "# ###### ######")
            })
    }

    private fun createUserBarcode(
        context: Context,
        barcodeData: String,
        size: Size
    ): Bitmap {
        val barcodeColor = ContextCompat.getColor(context, R.color.northfish_white)
        val backgroundColor = ContextCompat.getColor(context, R.color.northfish_black)

        // encode returns one boolean per module, so its size is the barcode's module count.
        val blockWidth =
            Code128Writer().encode(barcodeData).size // returns number of vertical blocks that should barcode have

        // Rounds down to a whole multiple of the module count so every module gets the same pixel
        // width. For example, 400 px and 79 modules give 5 * 79 = 395.
        val bitmapWidth = (size.width / blockWidth) * blockWidth // should be have length of multiplier of source

        val hintsMapHeight = 1 // setting 1 as requested height
        val hintMap = mapOf(EncodeHintType.MARGIN to 0) // for hiding whitespace

        val matrix = MultiFormatWriter().encode(
            barcodeData,
            BarcodeFormat.CODE_128,
            bitmapWidth,
            hintsMapHeight,
            hintMap
        )

        // The matrix is one row high, so the width comes from the matrix and the height from the
        // view.
        val bitmap = Bitmap.createBitmap(matrix.width, size.height, Bitmap.Config.ARGB_8888)

        //draw each matrix column as a full-height vertical line
        for (i in 0 until matrix.width) {
            val singleLinePixels = IntArray(size.height)
            // Set modules (bars) take the black backgroundColor, and unset ones take the white
            // barcodeColor.
            Arrays.fill(singleLinePixels, if (matrix[i, 0]) backgroundColor else barcodeColor)
            bitmap.setPixels(singleLinePixels, 0, 1, i, 0, 1, size.height)
        }

        return bitmap
    }
}
