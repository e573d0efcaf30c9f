/*
 * Each URI load builds a fresh Fresco controller that carries one shared listener. When the final
 * image arrives, the listener sets the view's aspect ratio to the image's width over height, which
 * is how a wrap_content side follows the picture.
 */
package pl.quanenex.northfish.ui.imageview

import android.content.Context
import android.graphics.drawable.Animatable
import android.net.Uri
import android.util.AttributeSet
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo

/**
 * Drawee view that takes the aspect ratio of the image it loads, so a wrap_content side follows
 * the picture.
 */
class WrapContentDraweeView(context: Context, attrs: AttributeSet) : SimpleDraweeView(context, attrs) {

    private val listener = object : BaseControllerListener<ImageInfo>() {
        override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
            // An image without a positive width and height keeps the previous ratio.
            if (imageInfo != null && imageInfo.width > 0 && imageInfo.height > 0) {
                // An 800 by 400 image gives a ratio of 2.0.
                aspectRatio = imageInfo.width.toFloat() / imageInfo.height
            }
        }
    }

    override fun setImageURI(uri: Uri?, callerContext: Any?) {
        // The current controller is passed as the old one so Fresco can reuse it; this listener
        // replaces any other controller listener.
        controller = Fresco.newDraweeControllerBuilder()
            .setCallerContext(callerContext)
            .setUri(uri)
            .setOldController(controller)
            .setControllerListener(listener)
            .build()
    }
}
