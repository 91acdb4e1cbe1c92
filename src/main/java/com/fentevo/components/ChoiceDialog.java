package com.fentevo.components;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * A titled list of the array's items; a tap reports the item's position and closes the dialog.
 */
public abstract class ChoiceDialog extends AlertDialog.Builder {

    public ChoiceDialog(Context context, int titleRes, int arrayRes) {
        super(context);
        setTitle(titleRes);
        setItems(arrayRes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onDialogItemClicked(dialog, which);
            }
        });
    }

    public abstract void onDialogItemClicked(DialogInterface dialog, int which);
}
