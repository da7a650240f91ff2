/*
 * Drives PrintActivity from presets through an unadjusted one-colour photo and checks the printed
 * sheet pixel by pixel: the tile size taken from the gap between photos, how the copies count
 * stays within 1 and the preset's maximum, and the rotated block of a custom preset. Other tests
 * save the sheet through MediaStore and, with SDK_INT forced below Q, through a FileProvider URI;
 * check that refused storage saves nothing; and check the job that reaches RecordingPrintManager.
 * Because every test shares one sandbox, static state changed here is restored in finally.
 */
package com.evmeto.tsstudio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class PrintActivityTest {

    /**
     * A mid-tone photo colour that can't be mistaken for the white padding or the black border.
     */
    private static final int PHOTO = Color.rgb(30, 90, 200);

    /**
     * The preview shows the whole sheet, so its bitmap is the one that gets saved and printed.
     */
    private static Bitmap sheet(PrintActivity print) {
        return Screens.shown((ImageView) print.findViewById(R.id.image_view));
    }

    private static String copies(PrintActivity print) {
        return ((TextView) print.findViewById(R.id.text_copies)).getText().toString();
    }

    /** Taps Save, waits for "Saved!" and taps View: the intent that View starts. */
    private static Intent saveAndView(PrintActivity print) throws InterruptedException {
        print.findViewById(R.id.button_save).performClick();
        // Saving ends off the main thread, and the toast is the sign that the file has been
        // written.
        Screens.waitFor(() -> "Saved!".equals(ShadowToast.getTextOfLatestToast()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the dialog's click work, so the View intent has been started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(print).getNextStartedActivity();
    }

    @Test
    public void sheetLaysOutTheCountWithinOneToMax() throws Exception {
        // Option 2: landscape 4x6, 405 x 555 photos, 4 to a row, at most 8. A 36 px gap per photo
        // goes 29 to padding and 7 to border: tiles of 441 x 591.
        PrintActivity print = Screens.print(R.id.text_option_2, PHOTO);
        // A fixed preset shows the count controls, and the count starts at the preset's maximum of
        // 8.
        assertEquals(View.VISIBLE, print.findViewById(R.id.image_minus).getVisibility());
        assertEquals("8", copies(print));
        Bitmap sheet = sheet(print);
        // Four tiles of 441 make a 1764-wide sheet, while the height is the paper's 1200.
        assertEquals(4 * 441, sheet.getWidth());
        assertEquals(1200, sheet.getHeight());
        // Padding is about 14 px on each side of a tile and the border about 3 to 4, so 5 px into
        // the second tile is white padding and 16 px in is black border.
        assertEquals(Color.WHITE, sheet.getPixel(441 + 5, 591 + 5));
        assertEquals(Color.BLACK, sheet.getPixel(441 + 16, 591 + 16));
        // The centre of the fourth tile in the second row shows the photo when all 8 copies are
        // laid out.
        Screens.assertColor(PHOTO, sheet.getPixel(3 * 441 + 220, 591 + 295));

        // Plus at the maximum leaves the count at 8.
        print.findViewById(R.id.image_plus).performClick();
        assertEquals("8", copies(print));
        print.findViewById(R.id.image_minus).performClick();
        assertEquals("7", copies(print));
        // With 7 copies the eighth tile, last in the second row, is left blank.
        assertEquals(Color.WHITE, sheet(print).getPixel(3 * 441 + 220, 591 + 295));
        // Eight more taps would pass zero, yet the count stops at 1.
        for (int i = 0; i < 8; i++) {
            print.findViewById(R.id.image_minus).performClick();
        }
        assertEquals("1", copies(print));
        Screens.assertColor(PHOTO, sheet(print).getPixel(220, 295));
        // A single copy fills only the first tile.
        assertEquals(Color.WHITE, sheet(print).getPixel(441 + 220, 295));
    }

    @Test
    public void narrowGapsSplitEvenly() throws Exception {
        // Option 17: 7 photos of 236 x 295 on 1800 px leave 18.5 px a gap: 9 padding, 9 border.
        Bitmap sheet = sheet(Screens.print(R.id.text_option_17, PHOTO));
        // The 18 px split per photo gives tiles of 236 + 18 = 254 by 295 + 18 = 313.
        assertEquals(7 * 254, sheet.getWidth());
        // About 4 to 5 px of padding on each side, so 2 px in is white and 7 px in is border.
        assertEquals(Color.WHITE, sheet.getPixel(2, 2));
        assertEquals(Color.BLACK, sheet.getPixel(7, 7));
        // The centre of the seventh tile in the third row.
        Screens.assertColor(PHOTO, sheet.getPixel(6 * 254 + 127, 2 * 313 + 156));
    }

    @Test
    public void customPresetPutsTheRestInARotatedBlock() throws Exception {
        // Option 1: 10 copies, 3 to a row; half the 4 rows upright (tiles 390 x 480), then the 4
        // left over turned to 480 x 390, two to a row, from y = 960.
        PrintActivity print = Screens.print(R.id.text_option_1, PHOTO);
        // A custom preset prints a fixed 10 copies, so both count controls are hidden.
        assertEquals(View.INVISIBLE, print.findViewById(R.id.image_minus).getVisibility());
        assertEquals(View.INVISIBLE, print.findViewById(R.id.image_plus).getVisibility());
        assertEquals("10", copies(print));
        Bitmap sheet = sheet(print);
        assertEquals(3 * 390, sheet.getWidth());
        // The centre of the third upright tile in the second row.
        Screens.assertColor(PHOTO, sheet.getPixel(2 * 390 + 195, 480 + 240));
        // x = 390 lies inside the first rotated tile, which is 480 wide, halfway down the first
        // rotated row.
        Screens.assertColor(PHOTO, sheet.getPixel(390, 960 + 195));
        Screens.assertColor(PHOTO, sheet.getPixel(480 + 240, 960 + 390 + 195));
        // Rotated rows hold two tiles of 480, so x = 1060 is past the last one and blank.
        assertEquals(Color.WHITE, sheet.getPixel(2 * 480 + 100, 960 + 195));
    }

    @Test
    public void saveWritesTheSheetToPictures() throws Exception {
        PrintActivity print = Screens.print(R.id.text_option_2, PHOTO);
        // Granting the permission lets Save go straight to writing, with no prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent view = saveAndView(print);

        ContentResolver resolver = print.getContentResolver();
        // The sheet is inserted into MediaStore's external images under the shared Pictures
        // folder.
        ShadowContentResolver.InsertStatement insert = shadowOf(resolver).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals("Pictures", insert.getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The View intent opens the saved JPEG, and it is as wide as the sheet.
        try (InputStream in = resolver.openInputStream(view.getData())) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            BitmapFactory.decodeStream(in, null, options);
            assertEquals("image/jpeg", options.outMimeType);
            assertEquals(4 * 441, options.outWidth);
        }
    }

    @Test
    public void savedSheetIsViewedThroughAContentUriBeforeQ() throws Exception {
        PrintActivity print = Screens.print(R.id.text_option_2, PHOTO);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Pictures lies in the shared storage, as on a device.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        int sdk = Build.VERSION.SDK_INT;
        // Forces the pre-Q branch, which writes a file directly rather than inserting through
        // MediaStore.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        // As the platform does from Android 7 on, a file URI leaving the app throws.
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        Intent view;
        try {
            view = saveAndView(print);
        } finally {
            // Restored in finally, since every test runs in one sandbox and a leftover SDK_INT or
            // StrictMode setting would change the tests after this one.
            ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The host creates the manifest's provider that the viewer reads from.
        Robolectric.buildContentProvider(FileProvider.class).create(print.getPackageManager()
                .resolveContentProvider(view.getData().getAuthority(), PackageManager.GET_META_DATA));
        // Reading through the provider's content URI gives back the full-width sheet.
        try (InputStream in = print.getContentResolver().openInputStream(view.getData())) {
            assertEquals(4 * 441, BitmapFactory.decodeStream(in).getWidth());
        }
    }

    @Test
    public void deniedStorageIsToldAndNothingSaved() throws Exception {
        PrintActivity print = Screens.print(R.id.text_option_2, PHOTO);
        // Without a granted permission, Save asks for READ_EXTERNAL_STORAGE first.
        print.findViewById(R.id.button_save).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(print).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        // A denial is fed straight to the activity, as the permission dialog would report it.
        print.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied! We are not able to access your storage", ShadowToast.getTextOfLatestToast());
        // Nothing was inserted into MediaStore after the refusal.
        assertEquals(0, shadowOf(print.getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void printHandsTheSheetOnInThePresetsOrientation() throws Exception {
        // Option 2 is landscape, and the job handed to the print service must carry the app's job
        // name and a landscape media size.
        Screens.print(R.id.text_option_2, PHOTO).findViewById(R.id.button_print).performClick();
        assertEquals("T.S. Studio", RecordingPrintManager.jobName);
        assertFalse(RecordingPrintManager.attributes.getMediaSize().isPortrait());
    }
}
