/*
 * Stand-in for the com.zomato.photofilters library's native part: each function changes an array
 * of ARGB pixels in place, keeping alpha and clamping every channel to 0..255.
 */
#include <jni.h>

enum { BRIGHTNESS, CONTRAST, SATURATION };

static unsigned int clamp(float v) {
    return v <= 0 ? 0 : v >= 255 ? 255 : (unsigned int) (v + 0.5f);
}

static void adjust(JNIEnv *env, jintArray array, int kind, float value) {
    jsize n = (*env)->GetArrayLength(env, array);
    jint *pixels = (*env)->GetIntArrayElements(env, array, NULL);
    for (jsize i = 0; i < n; i++) {
        unsigned int argb = (unsigned int) pixels[i];
        float rgb[3] = { (argb >> 16) & 255, (argb >> 8) & 255, argb & 255 };
        float grey = 0.299f * rgb[0] + 0.587f * rgb[1] + 0.114f * rgb[2];
        unsigned int out = argb & 0xff000000u;
        for (int c = 0; c < 3; c++) {
            float v = kind == BRIGHTNESS ? rgb[c] + value
                    : kind == CONTRAST ? (rgb[c] - 127.5f) * value + 127.5f
                    : grey + (rgb[c] - grey) * value;
            out |= clamp(v) << (16 - 8 * c);
        }
        pixels[i] = (jint) out;
    }
    (*env)->ReleaseIntArrayElements(env, array, pixels, 0);
}

JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_doBrightness(
        JNIEnv *env, jclass cls, jintArray pixels, jint brightness) {
    adjust(env, pixels, BRIGHTNESS, (float) brightness);
}

JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_doContrast(
        JNIEnv *env, jclass cls, jintArray pixels, jfloat contrast) {
    adjust(env, pixels, CONTRAST, contrast);
}

JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_doSaturation(
        JNIEnv *env, jclass cls, jintArray pixels, jfloat saturation) {
    adjust(env, pixels, SATURATION, saturation);
}
