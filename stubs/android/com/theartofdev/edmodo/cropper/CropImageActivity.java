// Stand-in for Android-Image-Cropper's CropImageActivity (the library is not served here). It asks the
// user for an image (an image/* chooser, started for result), crops it without a crop UI: centred to the
// requested aspect ratio, then scaled down inside the requested size (RESIZE_INSIDE), writes it as a
// JPEG in the cache dir and finishes RESULT_OK with a CropImage.ActivityResult under
// CROP_IMAGE_EXTRA_RESULT. No image picked → RESULT_CANCELED; an image that can't be read → 204.
package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The library's activity shows a crop view that the user adjusts before confirming. This one crops
 * at once with no user input: it centres the crop on the requested aspect ratio and then scales it
 * down for RESIZE_INSIDE.
 */
public class CropImageActivity extends AppCompatActivity {

    private static final int PICK_IMAGE_REQUEST_CODE = 200;
    private static final int RESULT_CROP_ERROR = 204;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(pick, null), PICK_IMAGE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE_REQUEST_CODE) {
            return;
        }
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
        } else {
            try {
                Uri cropped = crop(data.getData());
                setResult(RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(cropped)));
            } catch (IOException e) {
                // The library also finishes with 204 on failure, but it puts an ActivityResult
                // holding the exception in the data. Here the result carries no Intent.
                setResult(RESULT_CROP_ERROR);
            }
        }
        finish();
    }

    private Uri crop(Uri source) throws IOException {
        Bundle options = getIntent().getBundleExtra(CropImage.CROP_IMAGE_EXTRA_OPTIONS);
        if (options == null) {
            options = new Bundle();
        }
        int ratioX = options.getInt(CropImage.OPTION_ASPECT_RATIO_X);
        int ratioY = options.getInt(CropImage.OPTION_ASPECT_RATIO_Y);
        int maxWidth = options.getInt(CropImage.OPTION_REQUESTED_WIDTH);
        int maxHeight = options.getInt(CropImage.OPTION_REQUESTED_HEIGHT);
        boolean resizeInside = options.getSerializable(CropImage.OPTION_REQUESTED_SIZE_OPTIONS)
                == CropImageView.RequestSizeOptions.RESIZE_INSIDE && maxWidth > 0 && maxHeight > 0;

        Bitmap bitmap = decode(source, resizeInside ? maxWidth : 0, resizeInside ? maxHeight : 0);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if (ratioX > 0 && ratioY > 0) {
            if ((long) width * ratioY > (long) height * ratioX) {
                cropWidth = Math.max(1, height * ratioX / ratioY);
            } else {
                cropHeight = Math.max(1, width * ratioY / ratioX);
            }
        }
        bitmap = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);

        if (resizeInside && (cropWidth > maxWidth || cropHeight > maxHeight)) {
            float scale = Math.min(maxWidth / (float) cropWidth, maxHeight / (float) cropHeight);
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(cropWidth * scale)),
                    Math.max(1, Math.round(cropHeight * scale)), true);
        }

        File out = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)) {
                throw new IOException("Could not write " + out);
            }
        }
        return Uri.fromFile(out);
    }

    /** The picked image, turned upright, decoded no larger than needed to cover minWidth x minHeight. */
    private Bitmap decode(Uri source, int minWidth, int minHeight) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(source)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        while (minWidth > 0 && bounds.outWidth / (decode.inSampleSize * 2) >= minWidth
                && bounds.outHeight / (decode.inSampleSize * 2) >= minHeight) {
            decode.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = open(source)) {
            bitmap = BitmapFactory.decodeStream(in, null, decode);
        }
        if (bitmap == null) {
            throw new IOException("Not an image: " + source);
        }
        int degrees = rotationOf(source);
        if (degrees != 0) {
            Matrix rotation = new Matrix();
            rotation.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true);
        }
        return bitmap;
    }

    private int rotationOf(Uri source) {
        try (InputStream in = open(source)) {
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private InputStream open(Uri source) throws IOException {
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("Can't open " + source);
        }
        return in;
    }
}
