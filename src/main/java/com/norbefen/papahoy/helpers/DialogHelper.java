/*
 * Single factory for the plain message alerts the screens show.
 */
package com.norbefen.papahoy.helpers;

import android.app.AlertDialog;
import android.content.Context;

public class DialogHelper {

    /**
     * Builds an alert with the message and an OK button; the caller shows it.
     */
    public static AlertDialog showGenericAlertMessage(Context context, String message) {
        // The OK button has no listener, so tapping it only dismisses the dialog.
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
