// Stand-in for Android-Image-Cropper's CropImageView (the library is not served here): only the option
// enums the app passes to CropImage.activity(); the stand-in CropImageActivity has no crop view.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    private CropImageView() {
    }

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    public enum RequestSizeOptions {
        /** Keep the cropped size. */
        NONE,
        /** Scale the crop down, keeping its proportions, until it fits inside the requested size. */
        RESIZE_INSIDE
    }
}
