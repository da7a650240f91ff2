/*
 * Shows a start screen of eighteen layout options plus an edit entry, each backed by a preset
 * MSetting kept in a fixed list. onCreate binds the views, fills the list, then attaches click
 * handlers. A tap stores the preset at a hard-wired list index on the shared AppData instance and
 * starts an editing activity: EditPhotoActivity for the options and EditOnlyActivity for the edit
 * entry. The choice is not put on the Intent and reaches the next screen only through AppData. A
 * helper pair opens a file manager app or, when it is absent, offers a store link to get one.
 */
package com.evmeto.tsstudio;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class SetupActivity extends AppCompatActivity {

    /**
     * One view per option: textViewOptionN is wired to list index N-1, and textViewEdit reuses
     * index 7.
     */
    private TextView textViewOption1, textViewOption2, textViewOption3, textViewOption4, textViewOption5,
            textViewOption6, textViewOption7, textViewOption8, textViewOption9, textViewOption10,
            textViewOption11, textViewOption12, textViewOption13, textViewOption14, textViewOption15,
            textViewOption16, textViewOption17, textViewOption18, textViewEdit;

    /**
     * Holds the presets in the order loadSettings adds them. Handlers look entries up by position,
     * so this order is the contract with the option views.
     */
    private List<MSetting> settings = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        setTitle("Welcome to T.S. Studio");

        // Each id must exist in activity_setup. findViewById returns null for a missing id, and
        // the setOnClickListener call in handleEvents would then throw.
        textViewOption1 = findViewById(R.id.text_option_1);
        textViewOption2 = findViewById(R.id.text_option_2);
        textViewOption3 = findViewById(R.id.text_option_3);
        textViewOption4 = findViewById(R.id.text_option_4);
        textViewOption5 = findViewById(R.id.text_option_5);
        textViewOption6 = findViewById(R.id.text_option_6);
        textViewOption7 = findViewById(R.id.text_option_7);
        textViewOption8 = findViewById(R.id.text_option_8);
        textViewOption9 = findViewById(R.id.text_option_9);
        textViewOption10 = findViewById(R.id.text_option_10);
        textViewOption11 = findViewById(R.id.text_option_11);
        textViewOption12 = findViewById(R.id.text_option_12);
        textViewOption13 = findViewById(R.id.text_option_13);
        textViewOption14 = findViewById(R.id.text_option_14);
        textViewOption15 = findViewById(R.id.text_option_15);
        textViewOption16 = findViewById(R.id.text_option_16);
        textViewOption17 = findViewById(R.id.text_option_17);
        textViewOption18 = findViewById(R.id.text_option_18);
        textViewEdit = findViewById(R.id.text_edit);

        // The list is filled here, before any tap can reach setOptions, because clicks arrive only
        // after onCreate returns. An empty list would make get(index) throw
        // IndexOutOfBoundsException.
        loadSettings();
        handleEvents();
    }

    /**
     * Appends exactly eighteen presets, at indices 0 to 17, one per option view. Labels repeat:
     * "4x6" sits at indices 0, 1, 6, 7 and 16, and "A4" at 4, 5, 13, 14 and 15. An entry is
     * therefore identified by its position, not its label. Inserting or removing an entry shifts
     * every later option onto a different preset.
     */
    private void loadSettings() {
        // Index 0 is the only entry whose final argument is true; every other entry passes false.
        settings.add(new MSetting("4x6", 1740, 1200, MSetting.Orientation.PORTRAIT,
                10, 450, 360,
                3, 4, 300,
                true));

        settings.add(new MSetting("4x6", 1800, 1200, MSetting.Orientation.LANDSCAPE,
                8, 555, 405,
                4, 2, 300,
                false));

        settings.add(new MSetting("PC_3.5x7", 1500, 1050, MSetting.Orientation.LANDSCAPE,
                8, 435, 315,
                4, 2, 300,
                false));

        settings.add(new MSetting("5x7", 2100, 1500, MSetting.Orientation.LANDSCAPE,
                15, 450, 360,
                5, 3, 300,
                false));
        
        settings.add(new MSetting("A4", 3507, 2480, MSetting.Orientation.PORTRAIT,
                6, 510, 390,
                6, 1, 300,
                false));

        settings.add(new MSetting("A4", 3507, 2480, MSetting.Orientation.PORTRAIT,
                12, 510, 390,
                6, 2, 300,
                false));

        settings.add(new MSetting("4x6", 1800, 1200, MSetting.Orientation.LANDSCAPE,
                8, 531, 413,
                4, 2, 300,
                false));

        // Index 7 is opened both by option 8 and by the edit entry in handleEvents.
        settings.add(new MSetting("4x6", 1830, 1221, MSetting.Orientation.PORTRAIT,
                1, 1800, 1200,
                1, 1, 300,
                false));

        settings.add(new MSetting("5x7", 2100, 1500, MSetting.Orientation.PORTRAIT,
                1, 2070, 1470,
                1, 1, 300,
                false));

        settings.add(new MSetting("6x8", 2400, 1800, MSetting.Orientation.PORTRAIT,
                1, 2370, 1770,
                1, 1, 300,
                false));

        settings.add(new MSetting("PC_3.5x7", 1500, 1050, MSetting.Orientation.PORTRAIT,
                1, 1470, 1020,
                1, 1, 300,
                false));

        settings.add(new MSetting("8x10", 3000, 2400, MSetting.Orientation.PORTRAIT,
                1, 2970, 2370,
                1, 1, 300,
                false));

        settings.add(new MSetting("10x12", 3600, 3000, MSetting.Orientation.PORTRAIT,
                1, 3570, 2970,
                1, 1, 300,
                false));

        settings.add(new MSetting("A4", 3507, 2480, MSetting.Orientation.PORTRAIT,
                5, 531, 413,
                5, 1, 300,
                false));

        settings.add(new MSetting("A4", 3507, 2480, MSetting.Orientation.PORTRAIT,
                10, 531, 413,
                5, 2, 300,
                false));

        settings.add(new MSetting("A4", 3507, 2480, MSetting.Orientation.PORTRAIT,
                18, 295, 236,
                6, 3, 300,
                false));

        settings.add(new MSetting("4x6", 1800, 1200, MSetting.Orientation.LANDSCAPE,
                21, 295, 236,
                7, 3, 300,
                false));

        // Index 17, the last entry, is reached from textViewOption18.
        settings.add(new MSetting("PC_3.5X4.5", 561, 443, MSetting.Orientation.PORTRAIT,
                1, 531, 413,
                1, 1, 300,
                false));
    }

    /**
     * Attaches one anonymous listener per view. Each option passes a literal index to setOptions,
     * so the view-to-preset mapping lives in these constants rather than in the view ids.
     */
    private void handleEvents() {
        textViewOption1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOptions(0);
            }
        });

        textViewOption2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOptions(1);
            }
        });

        textViewOption3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOptions(2);
            }
        });

        textViewOption4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOptions(3);
            }
        });

        textViewOption5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOptions(4);
            }
        });

        textViewOption6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOptions(5);
            }
        });

        textViewOption7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOptions(6);
            }
        });

        textViewOption8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOptions(7);
            }
        });

        textViewOption9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOptions(8);
            }
        });

        textViewOption10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOptions(9);
            }
        });

        textViewOption11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOptions(10);
            }
        });

        textViewOption12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOptions(11);
            }
        });

        textViewOption13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOptions(12);
            }
        });

        textViewOption14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOptions(13);
            }
        });

        textViewOption15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOptions(14);
            }
        });

        textViewOption16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOptions(15);
            }
        });

        textViewOption17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOptions(16);
            }
        });

        textViewOption18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOptions(17);
            }
        });

        textViewEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 7 is the same preset that option 8 opens; only the target activity
                // differs. The setting is stored before the start call, so it is already on
                // AppData when the Intent is sent.
                AppData.getInstance().setSetting(settings.get(7));
                startActivity(new Intent(getApplicationContext(), EditOnlyActivity.class));
            }
        });
    }

    /**
     * getLaunchIntentForPackage returns null when the Files package is not installed or has no
     * launcher activity. That null decides between opening the app and showing the download
     * dialog.
     */
    private void openFolder() {
        PackageManager manager = getPackageManager();
        Intent myIntent = manager.
                getLaunchIntentForPackage("com.google.android.apps.nbu.files");
        if (myIntent != null) {
            startActivity(myIntent);
        } else {
            downloadFileExplorerDialog();
        }
    }

    /**
     * Builds a two-button dialog in which only the positive button acts.
     */
    private void downloadFileExplorerDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("File Explorer not found!");
        dialogBuilder.setMessage("Please download a File Manager to view content. Download Google File Manager?");
        dialogBuilder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The market: scheme needs an app store to handle it. With none installed,
                // startActivity throws ActivityNotFoundException, and the catch retries the same
                // package on the web store URL, which a browser can open.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.google.android.apps.nbu.files")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.nbu.files")));
                }
            }
        });

        // The empty listener still closes the dialog, because AlertDialog dismisses itself on any
        // button press.
        dialogBuilder.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * index must be 0 to 17, or get throws IndexOutOfBoundsException. SetupActivity is not
     * finished, so back returns here, and a new tap overwrites the preset stored on AppData.
     */
    private void setOptions(int index) {
        AppData.getInstance().setSetting(settings.get(index));
        startActivity(new Intent(getApplicationContext(), EditPhotoActivity.class));
    }
}
