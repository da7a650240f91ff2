/*
 * Stand-in for the com.zomato.photofilters library (not served). Scales each pixel's distance from
 * its grey; 0 gives grey, 1 keeps the image.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.NativeImageProcessor;
import com.zomato.photofilters.imageprocessors.SubFilter;

public class SaturationSubfilter implements SubFilter {

    private final float saturation;

    public SaturationSubfilter(float saturation) {
        this.saturation = saturation;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        int[] pixels = NativeImageProcessor.getPixels(inputImage);
        NativeImageProcessor.doSaturation(pixels, saturation);
        return NativeImageProcessor.setPixels(inputImage, pixels);
    }
}
