/*
 * Shows a quantity prompt as a dialog with no title bar, and checks the typed number when Ok is
 * tapped. The subclass gets the value through onOkClick only after the dialog has closed; Cancel
 * just closes it.
 */
package com.fentevo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.fentevo.R;
import com.fentevo.utils.Utils;

/**
 * Asks for a cart quantity (dialog_edit_qty), prefilled with the current one. An empty
 * (please_enter_qty) or zero (qty_message) quantity is refused; a valid one goes to onOkClick
 * and the dialog closes.
 */
public abstract class EditQtyDialog extends Dialog implements View.OnClickListener {

    private EditText etQuantity;

    public EditQtyDialog(Context mContext, String qty) {
        super(mContext, R.style.MyCustomDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit_qty);
        etQuantity = findViewById(R.id.etQuantity);
        if (qty != null) {
            etQuantity.setText(qty);
            // Puts the cursor after the prefilled digits, so typing adds to them.
            etQuantity.setSelection(qty.length());
        }
        findViewById(R.id.btnOk).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    public abstract void onOkClick(String qty);

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnOk) {
            // Trimmed so that input of only spaces is checked as empty.
            String text = etQuantity.getText().toString().trim();
            if (Utils.isEmpty(text)) {
                etQuantity.setError(getContext().getString(R.string.please_enter_qty));
                etQuantity.requestFocus();
                return;
            }
            // A failed parse, such as "abc", or "99999999999" which overflows int, leaves qty at
            // 0, so the input is refused below with qty_message.
            int qty = 0;
            try {
                qty = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (qty <= 0) {
                etQuantity.setError(getContext().getString(R.string.qty_message));
                etQuantity.requestFocus();
                return;
            }
            dismiss();
            // The parsed number is passed on rather than the raw text, so "007" arrives as "7".
            onOkClick(String.valueOf(qty));
        } else if (v.getId() == R.id.btnCancel) {
            dismiss();
        }
    }
}
