/*
 * Stand-in for the com.canhub.cropper library's crop screen: it asks for an image, cuts the
 * largest centred rectangle of the requested aspect ratio out of it and returns the cut image,
 * written to the app's cache, to CropImage's caller.
 */
package com.canhub.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The image picked is cut to the largest centred rectangle of the requested ratio with no crop
 * window, so the user cannot move or resize the area. The library's crop screen lets the user
 * adjust the crop before returning it.
 */
public class CropImageActivity extends Activity {

    private static final int REQUEST_PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            try {
                result.putExtra(CropImage.EXTRA_URI, crop(data.getData()));
                setResult(RESULT_OK, result);
            } catch (IOException e) {
                result.putExtra(CropImage.EXTRA_ERROR, e);
                setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
            }
        }
        finish();
    }

    private Uri crop(Uri source) throws IOException {
        Bitmap image;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            image = BitmapFactory.decodeStream(in);
        }
        if (image == null) {
            throw new IOException("Not an image: " + source);
        }
        int width = image.getWidth();
        int height = image.getHeight();
        if (getIntent().getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false)) {
            int aspectX = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_X, 1);
            int aspectY = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_Y, 1);
            // Keeps the whole height of an image wider than the ratio, else the whole width.
            if ((long) width * aspectY > (long) height * aspectX) {
                width = Math.round((float) height * aspectX / aspectY);
            } else {
                height = Math.round((float) width * aspectY / aspectX);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2, width, height);
        File file = new File(getCacheDir(), "cropped.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }
}
