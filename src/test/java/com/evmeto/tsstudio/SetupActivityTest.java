/*
 * Checks that preset taps on the setup screen store their MSetting in AppData and start the
 * matching editor. Each tap replaces the shared preset, so it is read right after each tap.
 */
package com.evmeto.tsstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

    @Test
    public void optionsStoreTheirPresetAndOpenTheEditors() {
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        assertEquals("Welcome to T.S. Studio", setup.getTitle().toString());

        // Option 1 is the custom preset, with a fixed 10 copies.
        setup.findViewById(R.id.text_option_1).performClick();
        Screens.next(setup, EditPhotoActivity.class);
        MSetting first = AppData.getInstance().getSetting();
        assertTrue(first.isCustom);
        assertEquals(10, first.maxCopies);

        // Option 18 stores a preset that carries its own folder name.
        setup.findViewById(R.id.text_option_18).performClick();
        Screens.next(setup, EditPhotoActivity.class);
        assertEquals("PC_3.5X4.5", AppData.getInstance().getSetting().folderName);

        // The edit option opens EditOnlyActivity with a 1200 x 1800 photo on paper 1830 high.
        setup.findViewById(R.id.text_edit).performClick();
        Screens.next(setup, EditOnlyActivity.class);
        MSetting edit = AppData.getInstance().getSetting();
        assertEquals(1200, edit.photoWidthInDP);
        assertEquals(1800, edit.photoHeightInDP);
        assertEquals(1830, edit.paperHeightInDP);
    }
}
