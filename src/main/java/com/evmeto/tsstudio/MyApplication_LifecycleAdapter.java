/*
 * Passes lifecycle events from an owner to MyApplication, calling onMoveToForeground on ON_START
 * and ignoring every other event.
 */
package com.evmeto.tsstudio;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MyApplication_LifecycleAdapter implements GeneratedAdapter {
    final MyApplication mReceiver;

    MyApplication_LifecycleAdapter(MyApplication receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // There is no handler for onAny dispatches, so they return at once.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // With a logger, the call runs only if the logger approves it; without one, it always
            // runs.
            if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                mReceiver.onMoveToForeground();
            }
        }
    }
}
