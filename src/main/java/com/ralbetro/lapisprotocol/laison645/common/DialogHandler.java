/*
 * Shows a non-cancelable alert dialog with a positive and a negative button and runs the matching
 * Runnable when one is pressed. Confirm stores both callbacks in public fields that the click
 * listeners read only at click time. Reassigning a field before a click therefore changes what
 * runs, and a null callback makes that button do nothing beyond closing the dialog.
 */
package com.ralbetro.lapisprotocol.laison645.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogHandler
{
    public Runnable ans_true = null;
    public Runnable ans_false = null;
    public boolean Confirm(Activity aActivity, String title, String message, String negativeText, String positiveText, Runnable ans_true, Runnable ans_false) {
        this.ans_true = ans_true;
        this.ans_false = ans_false;
        AlertDialog.Builder builder = new AlertDialog.Builder(aActivity);
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(DialogHandler.this.ans_true==null)
                    return;
                DialogHandler.this.ans_true.run();
            }
        });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(DialogHandler.this.ans_false==null)
                    return;
                DialogHandler.this.ans_false.run();
            }
        });
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.show();
        // Returns true as soon as the dialog is shown; the user's choice arrives only through the
        // callbacks.
        return true;
    }
}
