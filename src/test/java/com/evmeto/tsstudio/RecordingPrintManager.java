package com.evmeto.tsstudio;

import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Keeps what the last print job was handed, in place of the device's print service. Named in
 * robolectric.properties, so that every test runs in one sandbox.
 */
@Implements(PrintManager.class)
public class RecordingPrintManager {

    static String jobName;
    static PrintAttributes attributes;

    @Implementation
    protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes printAttributes) {
        jobName = printJobName;
        attributes = printAttributes;
        return null;
    }
}
