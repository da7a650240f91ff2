/*
 * Registers the application as an observer of the process-wide lifecycle when it is created, so
 * that a debug line is logged each time the app comes to the foreground.
 */
package com.evmeto.tsstudio;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

/**
 * Observes the process lifecycle; MyApplication_LifecycleAdapter routes ON_START here.
 */
public class MyApplication extends Application implements LifecycleObserver {

    private static final String TAG = MyApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering in Application.onCreate puts the observer in place before any activity
        // starts, so the first ON_START of the process is seen too.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onMoveToForeground() {
        Log.d(TAG, "onMoveToForeground");
    }
}
