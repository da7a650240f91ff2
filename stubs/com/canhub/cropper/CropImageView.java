/*
 * Stand-in for the com.canhub.cropper library's CropImageView: only the guidelines setting the
 * app passes to CropImage.activity().
 */
package com.canhub.cropper;

public class CropImageView {

    public enum Guidelines {
        ON
    }
}
