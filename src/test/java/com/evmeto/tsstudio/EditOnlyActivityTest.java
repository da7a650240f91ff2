/*
 * Drives the edit-only path from the presets screen: the photo is cropped, a bundled image is
 * picked in SelectImageActivity and added, and Save must publish the combined bitmap through
 * AppData and open PrintActivity. A second test checks the picker on its own: its two-column grid
 * of bundled images and the asset name it returns for a tapped tile. Picker results are handed
 * back by hand under the editor's original request, so the editor's onActivityResult runs just as
 * it does on a device.
 */
package com.evmeto.tsstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class EditOnlyActivityTest {

    /**
     * A near-white photo colour, so the added image can be told apart from the photo in the saved
     * bitmap.
     */
    private static final int PHOTO = Color.rgb(250, 250, 250);

    /**
     * The colour expected wherever an asset is shown, taken at (32, 32), so each asset read this
     * way must be at least 33 px on a side.
     */
    private static int assetColor(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            return BitmapFactory.decodeStream(in).getPixel(32, 32);
        }
    }

    @Test
    public void addedImageGoesToPrintWithThePhoto() throws Exception {
        EditOnlyActivity editor = Screens.fromPresets(R.id.text_edit, EditOnlyActivity.class);
        // The edit preset is 1200 x 1800, so a 600 x 600 pick keeps its full height and is cut to
        // 600 * 1200 / 1800 = 400 wide.
        Screens.crop(editor, Screens.image(600, 600, PHOTO));
        Bitmap photo = Screens.shown(((PhotoEditorView) editor.findViewById(R.id.image_view)).getSource());
        assertEquals(400, photo.getWidth());
        assertEquals(600, photo.getHeight());

        editor.findViewById(R.id.button_add_image).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        SelectImageActivity select = Robolectric.buildActivity(SelectImageActivity.class, request.intent).setup().get();
        ((RecyclerView) select.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        shadowOf(editor).receiveResult(request.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        editor.findViewById(R.id.button_save).performClick();
        // The editor only finishes inside the save callback, in goToPrint, so this waits for the
        // bitmap to be produced.
        Screens.waitFor(editor::isFinishing);
        Screens.next(editor, PrintActivity.class);
        Bitmap saved = AppData.getInstance().getBitmap();
        // The added image covers the centre while a point a quarter of the way down still shows
        // the photo, so both layers reached AppData.
        assertEquals(assetColor("extra_img_2.png"), saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        Screens.assertColor(PHOTO, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 4));
    }

    @Test
    public void pickerShowsTheBundledImagesAndReturnsTheTappedName() throws Exception {
        SelectImageActivity select = Robolectric.buildActivity(SelectImageActivity.class).setup().get();
        RecyclerView grid = select.findViewById(R.id.recycler_view);
        assertEquals(14, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Tiles at index 2 and 3 share a row but not a column, as two spans require.
        assertEquals(grid.getChildAt(2).getTop(), grid.getChildAt(3).getTop());
        assertNotEquals(grid.getChildAt(2).getLeft(), grid.getChildAt(3).getLeft());
        ImageView third = grid.getChildAt(2).findViewById(R.id.image_view);
        // Tiles follow the asset names from 1, so index 2 shows extra_img_3.png.
        assertEquals(assetColor("extra_img_3.png"), Screens.shown(third).getPixel(32, 32));

        // A tap finishes the picker with RESULT_OK and the tapped asset's name under ARG_IMAGE.
        grid.getChildAt(2).performClick();
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent result = shadowOf(select).getResultIntent();
        assertEquals("extra_img_3.png", result.getStringExtra(SelectImageActivity.ARG_IMAGE));
    }
}
