/*
 * Writes exceptions to the Android error log under the tag ClipSave with the message Exception.
 */
package com.lorvovia.clipsave.helpers;

import android.util.Log;

import java.text.ParseException;

public class LogHelper {
    public static String LOGTAG = "ClipSave";
    public static String MESSAGE = "Exception";

    public void writeToLog(Exception ex) {
        Log.e(LOGTAG, MESSAGE, ex);
    }

    public void writeToLog(ParseException ex) {

    }
}
