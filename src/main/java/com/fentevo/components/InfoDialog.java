/*
 * Builds an AlertDialog whose buttons forward to the subclass's abstract callbacks. Both
 * constructors route through setButtons, which sets the positive button and turns off cancelling.
 */
package com.fentevo.components;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * A message with a positive and an optional negative button. Not cancelable: the user answers
 * with a button.
 */
public abstract class InfoDialog extends AlertDialog.Builder {

    /**
     * Adds a negative button that calls onNegativeClicked. The other constructor omits it, so
     * there that callback is never called but must still be implemented.
     */
    public InfoDialog(Context context, int messageRes, int positiveRes, int negativeRes) {
        super(context);
        setMessage(messageRes);
        setButtons(positiveRes);
        setNegativeButton(negativeRes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onNegativeClicked(dialog);
            }
        });
    }

    /**
     * Takes the message as a string rather than a resource and offers only the positive button.
     */
    public InfoDialog(Context context, String message, int positiveRes) {
        super(context);
        setMessage(message);
        setButtons(positiveRes);
    }

    private void setButtons(int positiveRes) {
        setCancelable(false);
        setPositiveButton(positiveRes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onPositiveClicked(dialog);
            }
        });
    }

    public abstract void onPositiveClicked(DialogInterface dialog);

    public abstract void onNegativeClicked(DialogInterface dialog);
}
