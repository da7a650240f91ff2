/*
 * Shows the splash layout and sets the loading animation options on ProgressLoadingJIGB's static
 * setupLoading hook. It then branches on connectivity. When online, it waits 3000 ms on the main
 * looper and moves on to SetupActivity; when offline, it shows a dialog whose Ok button closes the
 * activity.
 */
package com.evmeto.tsstudio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.forms.sti.progresslitieigb.ProgressLoadingJIGB;
import com.evmeto.tsstudio.utils.CommonUtils;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // setupLoading is a static field, so this configuration stays in place after this activity
        // finishes.
        ProgressLoadingJIGB.setupLoading = setting -> {
            setting.srcLottieJson = R.raw.red_progress_bar;
            setting.message = "Loading!";
            setting.timer = 0;
            setting.width = 200;
            setting.hight = 200;
        };

        if (CommonUtils.isInternetConnected(this)) {
            // Posting to the main looper runs the start call on the UI thread. The runnable fires
            // after 3000 ms even if the user has left the screen meanwhile.
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    showOpenAd();
                }
            }, 3000);
        } else {
            showNoInternetDialog("Oops!", "No internet connection found. Please connect to wifi or mobile data to use the app.");
        }
    }

    /**
     * Only forwards to startApp, so the online path goes straight on after the delay.
     */
    private void showOpenAd() {
        startApp();
    }

    private void showNoInternetDialog(String title, String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);

        dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * finish removes the splash from the back stack, so pressing back in SetupActivity does not
     * return here.
     */
    private void startApp() {
        startActivity(new Intent(getApplicationContext(), SetupActivity.class));
        finish();
    }
}
