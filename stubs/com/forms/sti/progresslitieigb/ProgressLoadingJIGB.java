/*
 * Stand-in for the com.forms.sti.progresslitieigb loading widget (not served): a dialog with a
 * message under a Lottie animation (com.airbnb.android:lottie), as the static setupLoading hook
 * sets them up.
 */
package com.forms.sti.progresslitieigb;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import java.util.function.Consumer;

public final class ProgressLoadingJIGB {

    /**
     * What setupLoading fills in before each dialog shows; width and hight are in dp.
     */
    public static class Setting {
        public int srcLottieJson;
        public String message;
        /** Milliseconds after which the dialog closes by itself; 0 keeps it until finishLoadingJIGB. */
        public int timer;
        public int width;
        public int hight;
    }

    public static Consumer<Setting> setupLoading = setting -> { };

    private static Dialog dialog;

    private ProgressLoadingJIGB() {
    }

    public static void startLoading(Context context) {
        finishLoadingJIGB(context);
        Setting setting = new Setting();
        setupLoading.accept(setting);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        if (setting.srcLottieJson != 0) {
            LottieAnimationView animation = new LottieAnimationView(context);
            animation.setAnimation(setting.srcLottieJson);
            animation.setRepeatCount(LottieDrawable.INFINITE);
            animation.playAnimation();
            float density = context.getResources().getDisplayMetrics().density;
            layout.addView(animation, new LinearLayout.LayoutParams(Math.round(setting.width * density), Math.round(setting.hight * density)));
        }
        TextView message = new TextView(context);
        message.setText(setting.message);
        layout.addView(message);

        Dialog shown = new Dialog(context);
        shown.setContentView(layout);
        shown.setCancelable(false);
        shown.show();
        dialog = shown;
        if (setting.timer > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(shown::dismiss, setting.timer);
        }
    }

    public static void finishLoadingJIGB(Context context) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
