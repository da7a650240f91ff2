package com.evmeto.tsstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.canhub.cropper.CropImageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

/**
 * Walks the app's screens as the program joins them: each screen is built from the intent that
 * the one before it started.
 */
final class Screens {

    private Screens() {
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps a view of the presets screen and opens the editor that it starts. */
    static <T extends Activity> T fromPresets(int viewId, Class<T> editor) {
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        setup.findViewById(viewId).performClick();
        return next(setup, editor);
    }

    /**
     * Answers the cropper that the editor opened: the crop screen is handed `picked`, or a
     * cancelled pick when it is null, and its result goes back to the editor.
     */
    static void crop(Activity editor, Uri picked) {
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(203, request.requestCode);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, request.intent).setup().get();
        ShadowActivity shadowCropper = shadowOf(cropper);
        Intent pick = shadowCropper.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowCropper.receiveResult(pick, picked == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                picked == null ? null : new Intent().setData(picked));
        assertTrue(cropper.isFinishing());
        shadowOf(editor).receiveResult(request.intent, shadowCropper.getResultCode(), shadowCropper.getResultIntent());
    }

    /** A file holding an image of one colour, as a picker hands it on. */
    static Uri image(int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return file(bitmap);
    }

    static Uri file(Bitmap bitmap) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The PrintActivity that a preset leads to, with an unadjusted photo of one colour. */
    static PrintActivity print(int optionId, int color) throws IOException {
        EditPhotoActivity editor = fromPresets(optionId, EditPhotoActivity.class);
        crop(editor, image(800, 800, color));
        editor.findViewById(R.id.button_save).performClick();
        return next(editor, PrintActivity.class);
    }

    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Colours match within the rounding of the cropper's JPEG. */
    static void assertColor(int expected, int actual) {
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(Integer.toHexString(actual), expected >> shift & 255, actual >> shift & 255, 3);
        }
    }

    /** Runs the main looper until the condition holds, for work that ends on another thread. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
