package com.evmeto.tsstudio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Process-wide holder through which the screens hand on the chosen preset and the photo.
 */
public class AppData {

    private static final String TAG = AppData.class.getSimpleName();
    private static final AppData instance = new AppData();

    private MSetting setting;
    private Bitmap bitmap;

    public static AppData getInstance() {
        return instance;
    }

    public MSetting getSetting() {
        return setting;
    }

    public void setSetting(MSetting setting) {
        this.setting = setting;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Decodes a file from the app's assets, or returns null when it can't be read.
     */
    public static Bitmap getBitmapFromAsset(Context context, String filePath) {
        try (InputStream stream = context.getAssets().open(filePath)) {
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            Log.e(TAG, "Can't read asset " + filePath, e);
            return null;
        }
    }
}
