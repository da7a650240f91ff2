/*
 * Builds a print sheet from the shared photo and settings: the photo is scaled, framed in black,
 * padded, then tiled onto a white paper bitmap that the preview shows. The copy count starts at
 * the setting's maximum, and the minus and plus icons step it, each step rebuilding every bitmap
 * from scratch. The finished paper bitmap is what both the print and the save buttons use. Saving
 * first checks storage permission, then writes a JPEG off the main thread and offers to open it in
 * a viewer.
 */
package com.evmeto.tsstudio;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.print.PrintHelper;

import com.forms.sti.progresslitieigb.ProgressLoadingJIGB;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Objects;

public class PrintActivity extends AppCompatActivity
{

    /**
     * Carries the result of SaveBitmapTask back on the main thread: onSuccess gets the URI of the
     * written image and onFailure gets the task's error message.
     */
    public interface SaveBitmapListener
    {
        public void onSuccess(Uri imageUri);

        public void onFailure(String message);
    }

    /**
     * Read once in onCreate from AppData; paper and photo sizes, grid counts, orientation and
     * custom mode all come from here.
     */
    private MSetting setting;
    private ImageView imageView, imageViewMinus, imageViewPlus;
    private TextView textViewCopies;
    private Button buttonSave, buttonPrint;
    /**
     * paddedBitmap is one framed photo tile and paperBitmap is the whole sheet; both are replaced
     * on every rebuild, and paperBitmap is what gets printed or saved.
     */
    private Bitmap paddedBitmap, paperBitmap;

    /**
     * White padding and black border widths in pixels, set together by calculateBitmaps from the
     * gap between photos.
     */
    int paddingSize;
    int borderSize;

    /**
     * Number of tiles to draw; the minus handler stops at 1 and the plus handler stops at
     * setting.maxCopies.
     */
    private int copies = 0;
    /**
     * Each drawing step makes a new Canvas on the bitmap it draws into, so nothing carries over
     * between steps.
     */
    private Canvas canvas;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print);

        setTitle("Print Preview");

        setting = AppData.getInstance().getSetting();
        buttonSave = findViewById(R.id.button_save);
        buttonPrint = findViewById(R.id.button_print);
        textViewCopies = findViewById(R.id.text_copies);
        imageViewMinus = findViewById(R.id.image_minus);
        imageViewPlus = findViewById(R.id.image_plus);
        // The preview starts with the most copies allowed, so plus does nothing until minus has
        // been used.
        copies = setting.maxCopies;
        textViewCopies.setText(String.valueOf(copies));
        imageView = findViewById(R.id.image_view);

        // In custom mode the count cannot be changed and stays at maxCopies.
        if (setting.isCustom)
        {
            imageViewMinus.setVisibility(View.INVISIBLE);
            imageViewPlus.setVisibility(View.INVISIBLE);
        } else
        {
            imageViewMinus.setVisibility(View.VISIBLE);
            imageViewPlus.setVisibility(View.VISIBLE);
        }

        // imageView must already be found here because drawOnPaper, reached through
        // calculateBitmaps, sets its image.
        calculateBitmaps();
        handleEvents();

        // The ad view is optional in the layout, and loading is skipped when it is absent.
        AdView adView = findViewById(R.id.adView);
        if (adView != null)
        {
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Rebuilds the sheet: sizes the paper for the orientation, derives padding and border from the
     * spare width, frames the photo and hands off to drawOnPaper. It runs on start and after each
     * change to copies.
     */
    private void calculateBitmaps()
    {
        Bitmap bitmap = AppData.getInstance().getBitmap();

        // Landscape swaps the paper's width and height, so a 1000 by 1400 sheet becomes 1400 by
        // 1000.
        if (setting.orientation == MSetting.Orientation.PORTRAIT)
            paperBitmap = Bitmap.createBitmap(setting.paperWidthInDP, setting.paperHeightInDP, Bitmap.Config.ARGB_8888);
        else
            paperBitmap = Bitmap.createBitmap(setting.paperHeightInDP, setting.paperWidthInDP, Bitmap.Config.ARGB_8888);

        // Free horizontal space, shared by the gaps; each gap is split between padding and border
        float freeWidth = paperBitmap.getWidth() - (setting.photoWidthInDP * setting.copyHorizontal);
        // There are copyHorizontal + 1 gaps across the sheet. Paper 1000, photo 300, three per
        // row: freeWidth = 100, gapSize = 25.
        float gapSize = freeWidth / (setting.copyHorizontal + 1);

        // Wide gaps go 80% to white padding and 20% to black border, so gapSize = 25 gives padding
        // 20 and border 5.
        if (gapSize > 20)
        {
            paddingSize = Math.round(gapSize * 80 / 100);
            borderSize = Math.round(gapSize * 20 / 100);
        } else
        {
            // Narrow gaps are split evenly: gapSize = 10 gives padding 5 and border 5.
            gapSize = gapSize * 50 / 100;
            paddingSize = Math.round(gapSize);
            borderSize = Math.round(gapSize);
        }

        // Scaling photo to user selected size
        Bitmap croppedBitmap = Bitmap.createScaledBitmap(bitmap, setting.photoWidthInDP, setting.photoHeightInDP, false);

        // The black frame is borderSize larger in each dimension, and the photo is drawn half a
        // border in from the corner, leaving half the border on every side. Border 5 on a 300-wide
        // photo gives a 305-wide frame with 2.5 pixels of black on each side.
        Bitmap borderedBitmap = Bitmap.createBitmap(setting.photoWidthInDP + borderSize, setting.photoHeightInDP + borderSize, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(borderedBitmap);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(croppedBitmap, borderSize / 2.0f, borderSize / 2.0f, null);

        // Padding is added the same way, but this bitmap is never filled, so the margin around the
        // frame stays transparent until it is drawn onto the white paper.
        paddedBitmap = Bitmap.createBitmap(borderedBitmap.getWidth() + paddingSize, borderedBitmap.getHeight() + paddingSize, Bitmap.Config.ARGB_8888);

        canvas = new Canvas(paddedBitmap);
        canvas.drawBitmap(borderedBitmap, paddingSize / 2.0f, paddingSize / 2.0f, null);

        drawOnPaper();
    }

    /**
     * Wires the copy stepper and the two action buttons; each stepper click changes copies by one
     * and rebuilds all bitmaps so the preview matches.
     */
    private void handleEvents()
    {
        imageViewMinus.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Stops at one copy; the count never steps below that from here.
                if (copies == 1)
                    return;

                copies--;
                textViewCopies.setText(String.valueOf(copies));
                calculateBitmaps();
            }
        });

        imageViewPlus.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The upper bound is the same maximum the count starts at.
                if (copies == setting.maxCopies)
                    return;
                copies++;
                textViewCopies.setText(String.valueOf(copies));
                calculateBitmaps();
            }
        });

        buttonSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onSaveImage();
            }
        });

        buttonPrint.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                doPhotoPrint();
            }
        });
    }

    /**
     * Saves at once when write permission is held; otherwise the permission flow asks first, and
     * onRequestPermissionsResult saves after a grant.
     */
    private void onSaveImage()
    {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        {
            saveBitmapImage();
        } else
        {
            requestStoragePermission();
        }
    }

    /**
     * Tiles paddedBitmap onto paperBitmap row by row, stops once copies tiles are drawn, then
     * shows the sheet. In custom mode only half the rows hold upright tiles, and any remaining
     * copies go below them, turned a quarter turn, in a block of at most two by two.
     */
    public void drawOnPaper()
    {
        // The sheet width is cut to exactly copyHorizontal tiles while the height is kept, so
        // tiles start at the left edge with no outer margin; a 325-wide tile three across gives a
        // width of 975.
        paperBitmap = Bitmap.createScaledBitmap(paperBitmap, paddedBitmap.getWidth() * setting.copyHorizontal, paperBitmap.getHeight(), false);

        canvas = new Canvas(paperBitmap);
        // The white fill shows through the transparent margins of the padded tiles.
        canvas.drawColor(Color.WHITE);

        int drawnCopies = 0;
        int top = 0;
        // Columns per row never exceed copies, so two copies with three columns fill only two
        // slots.
        int toCopyHorizontal = Math.min(copies, setting.copyHorizontal);
        int toCopyVertical = setting.copyVertical;

        // Integer halving, so a copyVertical of 5 gives 2 upright rows.
        if (setting.isCustom)
            toCopyVertical /= 2;

        for (int j = 0; j < toCopyVertical; j++)
        {
            int left = 0;
            for (int i = 0; i < toCopyHorizontal; i++)
            {
                // Once all copies are placed the inner loop exits, but the outer loop still moves
                // top down for the remaining rows.
                if (drawnCopies == copies)
                    break;
                canvas.drawBitmap(paddedBitmap, left, top, null);
                left += paddedBitmap.getWidth();
                drawnCopies++;
            }
            top += paddedBitmap.getHeight();
        }

        // The rotated block is drawn only when copies exceed the upright grid; with 2 upright rows
        // of 3 and 8 copies, 2 tiles go into it.
        if (setting.isCustom && copies - toCopyVertical * toCopyHorizontal > 0)
        {
            // Setting new padded bitmap in landscape
            Matrix matrix = new Matrix();
            matrix.postRotate(-90);
            // The rotated tile is stored back in paddedBitmap, so its width and height swap for
            // the block below; calculateBitmaps builds a fresh upright tile before the next
            // redraw.
            paddedBitmap = Bitmap.createBitmap(paddedBitmap, 0, 0, paddedBitmap.getWidth(), paddedBitmap.getHeight(), matrix, true);

            // Two rows of two, with top continuing from the upright rows so the block sits
            // directly below them.
            for (int j = 0; j < 2; j++)
            {
                int left = 0;
                for (int i = 0; i < 2; i++)
                {
                    if (drawnCopies == copies)
                        break;
                    canvas.drawBitmap(paddedBitmap, left, top, null);
                    left += paddedBitmap.getWidth();
                    drawnCopies++;
                }
                top += paddedBitmap.getHeight();
            }
        }

        imageView.setImageBitmap(paperBitmap);
    }


    /**
     * Names the file after the current time in milliseconds so separate saves get different names,
     * shows a loading overlay and starts the background write. Both listener callbacks close the
     * overlay.
     */
    private void saveBitmapImage()
    {
        String fileName = new Date().getTime() + ".jpg";
        ProgressLoadingJIGB.startLoading(PrintActivity.this);

        SaveBitmapTask saveBitmapTask = new SaveBitmapTask(fileName, paperBitmap, new SaveBitmapListener() {
            @Override
            public void onSuccess(Uri imageUri) {
                Toast.makeText(getApplicationContext(), "Saved!", Toast.LENGTH_SHORT).show();
                saveAlertDialog(imageUri);
                ProgressLoadingJIGB.finishLoadingJIGB(PrintActivity.this);
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                ProgressLoadingJIGB.finishLoadingJIGB(PrintActivity.this);
            }
        });

        saveBitmapTask.execute();
    }

    /**
     * Offers to open the saved image; View passes the URI from the save task on to openFileDialog.
     */
    private void saveAlertDialog(Uri imageUri)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("File Saved");
        builder.setMessage("Your file is saved in pictures folder");
        builder.setPositiveButton("View", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                openFileDialog(imageUri);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Opens the image in an app that handles image views and grants that app read access to the
     * URI.
     */
    private void openFileDialog(Uri imageUri)
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(imageUri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    /**
     * Sends the same sheet shown in the preview to the system print flow, fitted to the page, with
     * the orientation matching the paper layout; the app name is the job name.
     */
    private void doPhotoPrint()
    {
        PrintHelper printHelper = new PrintHelper(PrintActivity.this);
        printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        if (setting.orientation == MSetting.Orientation.PORTRAIT)
        {
            printHelper.setOrientation(PrintHelper.ORIENTATION_PORTRAIT);
        } else
        {
            printHelper.setOrientation(PrintHelper.ORIENTATION_LANDSCAPE);
        }
        printHelper.printBitmap(getResources().getString(R.string.app_name), paperBitmap);
    }

    /**
     * One request code is shared by every storage request so that onRequestPermissionsResult can
     * recognise the reply.
     */
    private static final int PERMISSION_EXTERNAL_STORAGE = 1;

    /**
     * From Android 10 on only read access is requested; below it write and read are requested
     * together. A rationale dialog comes first when the system says to show one, and below Android
     * 10 both permissions must call for it.
     */
    private void requestStoragePermission()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE))
            {
                askStoragePermission();
            } else
            {
                ActivityCompat.requestPermissions(PrintActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_EXTERNAL_STORAGE);
            }
        } else
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE))
            {
                askStoragePermission();
            } else
            {
                ActivityCompat.requestPermissions(PrintActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_EXTERNAL_STORAGE);
            }
        }

    }

    /**
     * Explains why storage is needed; Ok repeats the same version-dependent request that
     * requestStoragePermission makes.
     */
    private void askStoragePermission()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("We require your permission to access your storage for saving the file.");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    ActivityCompat.requestPermissions(PrintActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_EXTERNAL_STORAGE);
                else
                    ActivityCompat.requestPermissions(PrintActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_EXTERNAL_STORAGE);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Saves straight away after a grant. The expected result length is how many permissions were
     * requested on this Android version, one from 10 on and two below it, and the first entry
     * decides.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_EXTERNAL_STORAGE)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            {
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_LONG).show();
                    saveBitmapImage();
                } else
                {
                    Toast.makeText(getApplicationContext(), "Permission denied! We are not able to access your storage", Toast.LENGTH_LONG).show();
                }
            } else
            {
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_LONG).show();
                    saveBitmapImage();
                } else
                {
                    Toast.makeText(getApplicationContext(), "Permission denied! We are not able to access your storage", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Writes a bitmap as a JPEG into the shared Pictures collection on a background thread and
     * delivers the resulting URI to the listener on the main thread.
     */
    class SaveBitmapTask extends AsyncTask<Void, Void, Uri>
    {
        /**
         * Set only in the catch block and handed to onFailure.
         */
        private String errorMessage;
        private String fileName;
        private Bitmap bitmap;
        private SaveBitmapListener listener;

        public SaveBitmapTask(String fileName, Bitmap bitmap, SaveBitmapListener listener)
        {
            this.fileName = fileName;
            this.bitmap = bitmap;
            this.listener = listener;
        }

        @Override
        protected Uri doInBackground(Void... voids)
        {
            Uri imageUri = null;
            OutputStream fileOutputStream;

            try
            {
                // From Android 10 the file is created through MediaStore with a relative path
                // under Pictures; below that it is written straight into the public Pictures
                // directory.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                {
                    ContentResolver contentResolver = getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                    imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    // A null insert result throws here and is reported through the catch block as
                    // a failure.
                    Objects.requireNonNull(imageUri);
                    fileOutputStream = contentResolver.openOutputStream(imageUri);
                } else
                {
                    String imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
                    File image = new File(imagesDir, fileName);
                    fileOutputStream = new FileOutputStream(image);
                    // Below Q a content URI for the saved image is returned from the FileProvider,
                    // since a file URI may not be handed to a viewer from Android 7 on.
                    imageUri = FileProvider.getUriForFile(PrintActivity.this, getPackageName() + ".fileprovider", image);
                }

                // Quality 100 is the highest JPEG setting, and the stream is closed after
                // compressing in both branches.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                Objects.requireNonNull(fileOutputStream);
                fileOutputStream.close();
            } catch (Exception exception)
            {
                // This fixed text is what the user sees in the failure toast; the details go only
                // to the log.
                errorMessage = "Stacktrace";
                exception.printStackTrace();
                // An entry whose image was not written counts as a failure.
                imageUri = null;
            }

            return imageUri;
        }

        @Override
        protected void onPostExecute(Uri uri)
        {
            super.onPostExecute(uri);
            // A null URI selects the failure callback with the stored message.
            if (uri != null)
            {
                listener.onSuccess(uri);
            } else
            {
                listener.onFailure(errorMessage);
            }
        }
    }
}
