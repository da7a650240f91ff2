/*
 * Drives EditPhotoActivity from preset option 2 through the cropper and checks the crop size and
 * position, how the brightness, saturation and contrast bars change the shown photo, clamping at
 * both ends, and that Save hands the adjusted photo to PrintActivity. A cancelled pick and an
 * unreadable file must both close the editor. Colours are compared within the tolerance of
 * Screens.assertColor, since the cropper returns a JPEG.
 */
package com.evmeto.tsstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EditPhotoActivityTest {

    /**
     * The inner ImageView of the PhotoEditorView, which shows the current state of the edited
     * photo.
     */
    private static ImageView source(EditPhotoActivity editor) {
        return ((PhotoEditorView) editor.findViewById(R.id.image_view)).getSource();
    }

    @Test
    public void croppedPhotoIsAdjustedAndHandedToPrint() throws Exception {
        // Option 2 prints 405 x 555 photos.
        EditPhotoActivity editor = Screens.fromPresets(R.id.text_option_2, EditPhotoActivity.class);
        Screens.crop(editor, Screens.image(1000, 500, Color.rgb(100, 150, 200)));

        Bitmap cropped = Screens.shown(source(editor));
        // The wide pick keeps its height of 500, and 500 * 405 / 555 = 364.9 rounds to 365.
        assertEquals(365, cropped.getWidth());
        assertEquals(500, cropped.getHeight());
        Screens.assertColor(Color.rgb(100, 150, 200), cropped.getPixel(180, 250));

        SeekBar brightness = editor.findViewById(R.id.seekbar_brightness);
        // Progress 100 is neutral for brightness, so 140 adds 40 to each channel.
        brightness.setProgress(140);
        editor.onStopTrackingTouch(brightness);
        // A second drag starts again from the unadjusted crop, so +50 replaces +40.
        brightness.setProgress(150);
        // The crop (100, 150, 200) plus 50 gives (150, 200, 250), not the 90 a stacked adjustment
        // would add.
        Screens.assertColor(Color.rgb(150, 200, 250), Screens.shown(source(editor)).getPixel(180, 250));
        editor.onStopTrackingTouch(brightness);

        SeekBar saturation = editor.findViewById(R.id.seekbar_saturation);
        // Saturation 0 sets all three channels equal, a grey near 191 for the brightened (150,
        // 200, 250).
        saturation.setProgress(0);
        Screens.assertColor(Color.rgb(191, 191, 191), Screens.shown(source(editor)).getPixel(180, 250));
        editor.onStopTrackingTouch(saturation);

        SeekBar contrast = editor.findViewById(R.id.seekbar_contrast);
        // Contrast progress 150 is a factor of 1.5, applied about the middle of the channel range.
        contrast.setProgress(150);
        editor.onStopTrackingTouch(contrast);

        editor.findViewById(R.id.button_save).performClick();
        Screens.next(editor, PrintActivity.class);
        // Save finishes the editor as it opens printing, so Back does not return to it.
        assertTrue(editor.isFinishing());
        // Brightness +50, then grey, then contrast 1.5 about the middle: 127.5 + 63.5 * 1.5.
        Screens.assertColor(Color.rgb(223, 223, 223), AppData.getInstance().getBitmap().getPixel(180, 250));
    }

    @Test
    public void barsClampEveryChannel() throws Exception {
        EditPhotoActivity editor = Screens.fromPresets(R.id.text_option_2, EditPhotoActivity.class);
        // A pick already at 405:555 is cropped to the whole image, so (200, 270) lies well inside
        // the photo.
        Screens.crop(editor, Screens.image(405, 555, Color.rgb(200, 100, 20)));
        SeekBar brightness = editor.findViewById(R.id.seekbar_brightness);
        SeekBar saturation = editor.findViewById(R.id.seekbar_saturation);

        // Doubling saturation pushes (200, 100, 20) past both ends, and red and blue are clamped
        // to 255 and 0.
        saturation.setProgress(200);
        int saturated = Screens.shown(source(editor)).getPixel(200, 270);
        assertEquals(255, Color.red(saturated));
        assertEquals(0, Color.blue(saturated));
        saturation.setProgress(100);
        brightness.setProgress(200);
        // Saturation is back to neutral; brightness 200 adds 100, and red 300 is clamped to 255.
        Screens.assertColor(Color.rgb(255, 200, 120), Screens.shown(source(editor)).getPixel(200, 270));
        brightness.setProgress(0);
        // Brightness 0 subtracts 100: (100, 0, -80) becomes (100, 0, 0).
        Screens.assertColor(Color.rgb(100, 0, 0), Screens.shown(source(editor)).getPixel(200, 270));
        ((SeekBar) editor.findViewById(R.id.seekbar_contrast)).setProgress(0);
        // Contrast 0 flattens every channel to the middle value, whatever the brightness.
        Screens.assertColor(Color.rgb(128, 128, 128), Screens.shown(source(editor)).getPixel(200, 270));
    }

    @Test
    public void cropIsTheLargestCentredRectangleOfThePresetRatio() throws Exception {
        // A tall image keeps its width; 300 wide at 405:555 is 411 high, centred from row 294.
        Bitmap tall = Bitmap.createBitmap(300, 1000, Bitmap.Config.ARGB_8888);
        tall.eraseColor(Color.RED);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        // The green band spans 411 rows, exactly the crop's height, so a crop shifted by a row
        // would show red at its first or last row.
        new Canvas(tall).drawRect(0, 294, 300, 705, green);
        EditPhotoActivity editor = Screens.fromPresets(R.id.text_option_2, EditPhotoActivity.class);
        Screens.crop(editor, Screens.file(tall));

        Bitmap cropped = Screens.shown(source(editor));
        assertEquals(300, cropped.getWidth());
        assertEquals(411, cropped.getHeight());
        Screens.assertColor(Color.GREEN, cropped.getPixel(150, 0));
        Screens.assertColor(Color.GREEN, cropped.getPixel(150, 410));
    }

    @Test
    public void cancelledOrFailedCropClosesTheEditor() throws Exception {
        EditPhotoActivity cancelled = Screens.fromPresets(R.id.text_option_2, EditPhotoActivity.class);
        // A null pick makes the cropper return a cancelled result, which the editor answers by
        // finishing.
        Screens.crop(cancelled, null);
        assertTrue(cancelled.isFinishing());

        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.txt");
        // A text file can't be decoded, so the crop fails, and that too must close the editor.
        Files.writeString(text.toPath(), "not an image");
        EditPhotoActivity failed = Screens.fromPresets(R.id.text_option_2, EditPhotoActivity.class);
        Screens.crop(failed, Uri.fromFile(text));
        assertTrue(failed.isFinishing());
    }
}
