/*
 * Lets the user crop a picture to the configured photo aspect ratio, tune its brightness, contrast
 * and saturation with three sliders, and pass the result to the print screen. onCreate opens the
 * cropper at once. onActivityResult decodes the crop into bitmapImage, the untouched source that
 * every filter pass starts from, and seeds finalBitmap with a copy of it. Moving a slider redraws
 * a filtered preview, and releasing one stores the filtered copy in finalBitmap. The save button
 * first shows an interstitial ad if one has loaded; goToPrint then publishes finalBitmap through
 * the AppData singleton, starts PrintActivity and closes this screen.
 */
package com.evmeto.tsstudio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageView;
import com.forms.sti.progresslitieigb.ProgressLoadingJIGB;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;

import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class EditPhotoActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    // Native library required by the photo filters
    static {
        System.loadLibrary("NativeImageProcessor");
    }

    private static final String TAG = EditPhotoActivity.class.getSimpleName();

    /**
     * Longest side, in pixels, above which getThumbnail decodes the image at a reduced size.
     */
    private static final double THUMBNAIL_SIZE = 3510.0;

    private PhotoEditorView imageView;
    private PhotoEditor photoEditor;

    /**
     * Unfiltered decoded crop; each filter pass works on a fresh copy of it, so effects never pile
     * up on one another.
     */
    private Bitmap bitmapImage;
    /**
     * Bitmap handed to the print screen; it starts as an unfiltered copy of the crop and is
     * replaced each time a slider is released.
     */
    private Bitmap finalBitmap;

    private SeekBar seekBarBrightness;
    private SeekBar seekBarContrast;
    private SeekBar seekBarSaturation;

    /**
     * Current filter parameters, defaulting to the neutral values that match slider progress 100.
     */
    private int brightnessFinal = 0;
    private float saturationFinal = 1.0f;
    private float contrastFinal = 1.0f;

    private Button buttonSave;

    private Uri imageUri = null;
    /**
     * Loaded interstitial, or null when none has loaded or it has already been shown; the save
     * button branches on this field.
     */
    private InterstitialAd mPrintInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_photo);

        imageView = findViewById(R.id.image_view);
        photoEditor = new PhotoEditor.Builder(this, imageView)
                .setPinchTextScalable(true)
                .build();

        seekBarBrightness = findViewById(R.id.seekbar_brightness);
        seekBarContrast = findViewById(R.id.seekbar_contrast);
        seekBarSaturation = findViewById(R.id.seekbar_saturation);

        setSeekbars();

        buttonSave = findViewById(R.id.button_save);

        // The cropper runs as a separate activity, and its result arrives in onActivityResult,
        // which fills bitmapImage that the sliders depend on.
        startCropper();

        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an ad loaded, navigation waits for the callbacks set in setPrintAdCallback;
                // without one, the screen moves on to printing immediately.
                if (mPrintInterstitialAd != null) {
                    mPrintInterstitialAd.show(EditPhotoActivity.this);
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet. or not free version");
                    goToPrint();
                }
            }
        });

        AdView bannerAd = findViewById(R.id.adView);

        // The null check lets a layout without an adView still work, with no banner shown.
        if(bannerAd != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAd.loadAd(adRequest);
        }

        // Loaded once per screen; a failed load leaves the field null, so a later save goes
        // straight to printing.
        loadPrintInterstitialAd();
    }

    private void loadPrintInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {

                        mPrintInterstitialAd = interstitialAd;
                        // The callback is attached as soon as the ad arrives, so dismissing it or
                        // failing to show it always leads to goToPrint.
                        setPrintAdCallback();

                        Log.i(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                        Log.i(TAG, loadAdError.getMessage());
                        mPrintInterstitialAd = null;

                    }
                });
    }

    private void setPrintAdCallback() {

        // Both dismissal and a failure to show end in goToPrint, so the ad never keeps the user
        // from reaching the print screen.
        mPrintInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                Log.d("TAG", "The ad was dismissed.");
                goToPrint();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                Log.d("TAG", "The ad failed to show.");
                goToPrint();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                // Make sure to set your reference to null so you don't
                // show it a second time.
                mPrintInterstitialAd = null;
                Log.d("TAG", "The ad was shown.");
            }
        });
    }

    private void setSeekbars() {
        // Progress runs from 0 to 200 with 100 as the midpoint: brightness -100..100, and contrast
        // and saturation 0.0..2.0. Listeners are attached after setProgress, so these initial
        // values do not reach onProgressChanged while bitmapImage is still null.
        seekBarBrightness.setMax(200);
        seekBarBrightness.setProgress(100);

        seekBarContrast.setMax(200);
        seekBarContrast.setProgress(100);

        seekBarSaturation.setMax(200);
        seekBarSaturation.setProgress(100);

        seekBarBrightness.setOnSeekBarChangeListener(this);
        seekBarContrast.setOnSeekBarChangeListener(this);
        seekBarSaturation.setOnSeekBarChangeListener(this);
    }

    private void startCropper() {
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(AppData.getInstance().getSetting().photoWidthInDP, AppData.getInstance().getSetting().photoHeightInDP)
                .setFixAspectRatio(true)
                .start(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with the cropper's request code are read as its result. Any other request code,
        // a cancel or a crop error closes this screen.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){

            CropImage.ActivityResult result = CropImage.INSTANCE.getActivityResult(data);

            if(resultCode == RESULT_OK) {
                Uri resultUri = result.getUriContent();
                try {
                    imageUri = resultUri;
                    bitmapImage = getThumbnail(resultUri);
                    // AppData receives the unfiltered crop here; goToPrint later overwrites it
                    // with finalBitmap.
                    AppData.getInstance().setBitmap(bitmapImage);
                    imageView.getSource().setImageBitmap(bitmapImage);
                    // A separate mutable ARGB_8888 copy, so finalBitmap never shares pixels with
                    // bitmapImage; if no slider is ever released, this unfiltered copy is what
                    // gets printed.
                    finalBitmap = bitmapImage.copy(Bitmap.Config.ARGB_8888, true);
                } catch (IOException e) {
                    e.printStackTrace();
                    finish();
                }

            } else if(resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                error.printStackTrace();
                finish();
            } else {
                finish();
            }

        } else {
            finish();
        }
    }

    /**
     * Decodes the image in two passes: first only its bounds, then its pixels with a power-of-two
     * sample size when the longest side exceeds THUMBNAIL_SIZE. Example: 8000x6000 gives a ratio
     * of about 2.28, a sample size of 2, and a 4000x3000 bitmap; a 3000-pixel-wide image uses
     * ratio 1.0 and is decoded at full size.
     */
    public Bitmap getThumbnail(Uri uri) throws IOException {
        InputStream is = getContentResolver().openInputStream(uri);

        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true;
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // With inJustDecodeBounds only outWidth and outHeight are filled and no bitmap is kept;
        // the stream has been read, so it is reopened for the second pass.
        BitmapFactory.decodeStream(is, null, onlyBoundsOptions);
        if (is != null) {
            is.close();
        }

        // A value of -1 means the bounds could not be read, and the caller gets null.
        if ((onlyBoundsOptions.outWidth == -1) || (onlyBoundsOptions.outHeight == -1)) {
            return null;
        }

        int originalSize = Math.max(onlyBoundsOptions.outHeight, onlyBoundsOptions.outWidth);

        double ratio = (originalSize > THUMBNAIL_SIZE) ? (originalSize / THUMBNAIL_SIZE) : 1.0;

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // A sample size of n makes the decoder keep one pixel in n along each axis.
        bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
        bitmapOptions.inDither = true;
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

        is = getContentResolver().openInputStream(uri);

        Bitmap original = BitmapFactory.decodeStream(is, null, bitmapOptions);
        if (is != null) {
            is.close();
        }

        return original;
    }

    /**
     * Shows a loading indicator and writes bitmapImage in the background as the given name plus
     * ".png"; on success it hides the indicator and goes to printing, and on failure it hides the
     * indicator and stays on this screen.
     */
    private void saveBitmapImage(final String fileName){

        ProgressLoadingJIGB.startLoading(EditPhotoActivity.this);

        SaveBitmapListener saveBitmapListener = new SaveBitmapListener() {
            @Override
            public void onSuccess() {
                Toast.makeText(getApplicationContext(), "Saved!", Toast.LENGTH_SHORT).show();
                ProgressLoadingJIGB.finishLoadingJIGB(EditPhotoActivity.this);
                goToPrint();
            }

            @Override
            public void onFailure() {
                Toast.makeText(getApplicationContext(), "Failed to save!", Toast.LENGTH_SHORT).show();
                ProgressLoadingJIGB.finishLoadingJIGB(EditPhotoActivity.this);
            }
        };

        new SaveBitmapTask(fileName + ".png", bitmapImage, saveBitmapListener).execute();

    }

    private void goToPrint() {
        // The bitmap is published before PrintActivity starts so that screen can read it from
        // AppData; finish takes this screen off the back stack.
        AppData.getInstance().setBitmap(finalBitmap);
        Intent intent = new Intent(getApplicationContext(), PrintActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if(seekBar.getId() == R.id.seekbar_brightness) {
            brightnessFinal = progress - 100;

        } else if(seekBar.getId() == R.id.seekbar_contrast) {

            contrastFinal = progress * 0.01f;

        } else if(seekBar.getId() == R.id.seekbar_saturation) {

            saturationFinal = progress * 0.01f;

        }

        // The preview applies all three current values to a copy of the unfiltered source, in the
        // order used on release, so it shows what is printed.
        final Filter filter = new Filter();

        filter.addSubFilter(new BrightnessSubFilter(brightnessFinal));
        filter.addSubFilter(new SaturationSubfilter(saturationFinal));
        filter.addSubFilter(new ContrastSubFilter(contrastFinal));
        // Only the preview changes here; finalBitmap is updated when the slider is released.
        imageView.getSource().setImageBitmap(filter.processFilter(bitmapImage.copy(Bitmap.Config.ARGB_8888, true)));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // Repeats the preview's filter chain in the same order on a fresh copy of bitmapImage, so
        // releasing a slider several times does not stack the effects.
        final Filter filter = new Filter();

        Bitmap filterBitmap = bitmapImage.copy(Bitmap.Config.ARGB_8888, true);
        filter.addSubFilter(new BrightnessSubFilter(brightnessFinal));
        filter.addSubFilter(new SaturationSubfilter(saturationFinal));
        filter.addSubFilter(new ContrastSubFilter(contrastFinal));

        finalBitmap = filter.processFilter(filterBitmap);

    }


    /**
     * Outcome callbacks for SaveBitmapTask, invoked on the main thread from onPostExecute.
     */
    public interface SaveBitmapListener{
        void onSuccess();
        void onFailure();
    }

    /**
     * Writes a bitmap as PNG off the main thread, then reports success or failure to its listener.
     */
    class SaveBitmapTask extends AsyncTask<Void, Void, Boolean>{

        private String fileName;
        private Bitmap bitmap;
        private SaveBitmapListener listener;

        public SaveBitmapTask(String fileName, Bitmap bitmap, SaveBitmapListener listener) {
            this.fileName = fileName;
            this.bitmap = bitmap;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            boolean status = false;

            // The target is the Camera folder under the public DCIM directory, with the name
            // passed in.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera" + File.separator + fileName);

            try {
                // createNewFile returns false when the file already exists; then nothing is
                // written, status stays false and onFailure runs. PNG is lossless, so the quality
                // value of 100 does not alter the output.
                if(file.createNewFile()) {
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    status = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
                status = false;
            }

            return status;
        }

        @Override
        protected void onPostExecute(Boolean status) {
            super.onPostExecute(status);

            // onPostExecute runs on the main thread, which lets the listener show Toasts and
            // update the UI.
            if(status){
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }
    }

    /**
     * Returns the largest power of two not greater than the given sample ratio,
     * or 1 if the ratio is below 1.
     *
     * @param sampleAmount Maximum scale you wish to apply to the bitmap.
     */
    private static int getPowerOfTwoForSampleRatio(double sampleAmount) {

        // Examples: 5.7 floors to 5, and highestOneBit gives 4; 2.28 gives 2; 0.5 floors to 0, so
        // k is 0 and 1 is returned.
        int k = Integer.highestOneBit((int) Math.floor(sampleAmount));
        if (k == 0)
            return 1;
        else
            return k;
    }
}
