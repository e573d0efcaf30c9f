// Stand-in for Android-Image-Cropper's CropImage (the library is not served here): the builder that
// starts a CropImageActivity (or a subclass) for result 203 with the crop options, and the result it
// sends back under CROP_IMAGE_EXTRA_RESULT.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";
    static final String CROP_IMAGE_EXTRA_OPTIONS = "CROP_IMAGE_EXTRA_OPTIONS";

    static final String OPTION_GUIDELINES = "guidelines";
    static final String OPTION_GUIDELINES_COLOR = "guidelinesColor";
    static final String OPTION_ASPECT_RATIO_X = "aspectRatioX";
    static final String OPTION_ASPECT_RATIO_Y = "aspectRatioY";
    static final String OPTION_REQUESTED_WIDTH = "requestedWidth";
    static final String OPTION_REQUESTED_HEIGHT = "requestedHeight";
    static final String OPTION_REQUESTED_SIZE_OPTIONS = "requestedSizeOptions";

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    public static final class ActivityBuilder {
        private final Bundle options = new Bundle();

        private ActivityBuilder() {
        }

        /**
         * The guideline settings are stored but never read by this stub's CropImageActivity, which
         * has no crop view. In the library they style the guidelines drawn over the crop window.
         */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            options.putSerializable(OPTION_GUIDELINES, guidelines);
            return this;
        }

        public ActivityBuilder setGuidelinesColor(int color) {
            options.putInt(OPTION_GUIDELINES_COLOR, color);
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            options.putInt(OPTION_ASPECT_RATIO_X, aspectRatioX);
            options.putInt(OPTION_ASPECT_RATIO_Y, aspectRatioY);
            return this;
        }

        public ActivityBuilder setRequestedSize(int width, int height, CropImageView.RequestSizeOptions sizeOptions) {
            options.putInt(OPTION_REQUESTED_WIDTH, width);
            options.putInt(OPTION_REQUESTED_HEIGHT, height);
            options.putSerializable(OPTION_REQUESTED_SIZE_OPTIONS, sizeOptions);
            return this;
        }

        /** Starts cls (a CropImageActivity) for CROP_IMAGE_ACTIVITY_REQUEST_CODE; the fragment gets the result. */
        public void start(Context context, Fragment fragment, Class<?> cls) {
            Intent intent = new Intent(context, cls).putExtra(CROP_IMAGE_EXTRA_OPTIONS, options);
            fragment.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /** The cropped image: a file:// Uri of a JPEG in the app's cache dir. */
    public static final class ActivityResult implements Parcelable {
        /**
         * The Uri is all this stub's result holds. The library's ActivityResult also reports the
         * error, crop rect, rotation and sample size, and offers isSuccessful.
         */
        private final Uri uri;

        public ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(uri, flags);
        }

        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                return new ActivityResult(in.readParcelable(Uri.class.getClassLoader()));
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };
    }
}
