/*
 * Kotlin extensions for toggling a view's visibility, trimming edit text, listing a group's
 * children and rendering a view to a PNG shared through a content URI, plus an object exposing a
 * few of them to Java. show and hide use GONE, so a hidden view takes no space, while setInvisible
 * uses INVISIBLE and keeps it.
 */
package pl.quanenex.northfish.infrastructure.extension

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

val View.visible: Boolean
    get() = visibility == View.VISIBLE

/**
 * JvmName gives Java callers isVisibleNow, because getVisible would clash on the JVM with the
 * getter of the visible property.
 */
@JvmName("isVisibleNow")
fun View.getVisible(): Boolean = visible

fun View.setVisible(visible: Boolean) = if (visible) show() else hide()

/**
 * setHide(true) hides with GONE.
 */
fun View.setHide(hide: Boolean) = setVisible(!hide)

fun View.setInvisible(invisible: Boolean) {
    visibility = if (invisible) View.INVISIBLE else View.VISIBLE
}

fun EditText.trimmedText(): String = text.toString().trim()

fun ViewGroup.children(): List<View> = (0 until childCount).map { getChildAt(it) }

/**
 * Draws the view into a PNG named [fileName] in [directory] and returns its content URI from the
 * app's FileProvider.
 */
fun View.convertToBitmapUri(directory: File, fileName: String): Uri {
    // A view never laid out has zero size; measuring it unbounded and laying it out at its wanted
    // size gives the bitmap real dimensions.
    if (width == 0 || height == 0) {
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        layout(0, 0, measuredWidth, measuredHeight)
    }
    // maxOf keeps each side at least 1, since createBitmap throws on a zero width or height.
    val bitmap = Bitmap.createBitmap(maxOf(width, 1), maxOf(height, 1), Bitmap.Config.ARGB_8888)
    draw(Canvas(bitmap))
    directory.mkdirs()
    val file = File(directory, "$fileName.png")
    // use closes the stream even if compress throws; PNG is lossless, so quality 100 has no
    // effect.
    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    // The authority is the package name plus ".provider"; it must match the app's declared
    // FileProvider, and directory must lie under one of its paths, or getUriForFile throws.
    return FileProvider.getUriForFile(context, context.packageName + ".provider", file)
}

/**
 * The same helpers for Java-style callers.
 */
object ViewExtensions {

    fun show(view: View) = view.show()

    fun hide(view: View) = view.hide()

    fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)
}
