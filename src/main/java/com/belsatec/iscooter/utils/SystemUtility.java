/*
 * Shows a dialog telling the user the scooter is not connected, with a title, a message and an OK
 * button.
 */
package com.belsatec.iscooter.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.belsatec.iscooter.R;

public class SystemUtility {

    /**
     * Tells the user that the scooter is not connected.
     */
    public static void disconnectDialog(Context context) {
        // The OK button has a null listener, so a tap on it only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle(R.string.disconnect_dialog_title)
                .setMessage(R.string.disconnect_dialog_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
