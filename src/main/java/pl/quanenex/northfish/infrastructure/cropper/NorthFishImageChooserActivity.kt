package pl.quanenex.northfish.infrastructure.cropper

import com.theartofdev.edmodo.cropper.CropImageActivity

/**
 * The app's screen for picking and cropping an image, run by the image cropper.
 */
class NorthFishImageChooserActivity : CropImageActivity()
