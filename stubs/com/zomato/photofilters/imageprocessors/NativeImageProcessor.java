/*
 * Stand-in for the com.zomato.photofilters library (not served): the pixel work is done in
 * NativeImageProcessor.c, the library NativeImageProcessor that the app loads itself.
 */
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public final class NativeImageProcessor {

    private NativeImageProcessor() {
    }

    /** Adds brightness to each channel. */
    public static native void doBrightness(int[] pixels, int brightness);

    /** Scales each channel's distance from the middle, 127.5, by contrast. */
    public static native void doContrast(int[] pixels, float contrast);

    /** Scales each channel's distance from the pixel's grey by saturation. */
    public static native void doSaturation(int[] pixels, float saturation);

    public static int[] getPixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    public static Bitmap setPixels(Bitmap bitmap, int[] pixels) {
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return bitmap;
    }
}
