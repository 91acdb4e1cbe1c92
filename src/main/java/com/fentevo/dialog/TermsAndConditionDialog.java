/*
 * Shows fixed terms text with the minimum order value and two buttons, and reports the choice
 * through the abstract onOkClick or onCancelClick. The constructor fills the views once. onClick
 * routes both buttons and dismisses the dialog before it calls the subclass, so each callback runs
 * with the dialog already closed.
 */
package com.fentevo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fentevo.R;

public abstract class TermsAndConditionDialog extends Dialog implements View.OnClickListener {

    public TermsAndConditionDialog(Context mContext, String minOrderVal) {
        super(mContext, R.style.MyCustomDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setContentView(R.layout.dialog_terms_and_condition_layout);

        ((TextView) findViewById(R.id.tvDialogTitle)).setText("Terms & Condition");

        TextView tvMinOrdVal = (TextView) findViewById(R.id.tvMinOrdVal);
        TextView tvDesc = (TextView) findViewById(R.id.tvDesc);
        TextView tvDesc1 = (TextView) findViewById(R.id.tvDesc1);

        // The value is shown exactly as passed, after the R.string.rupees text and a space; for
        // example "500" ends in " 500". No number formatting happens here.
        tvMinOrdVal.setText(mContext.getString(R.string.rupees) + " " + minOrderVal);
        String text = "Order will be subject to confirmation based on availability of stock." +
                " You will get Proforma Invoice on order confirmation. ";
        // Html.fromHtml is what lets the second text carry bold markup; this first text has no
        // tags and renders as plain text.
        tvDesc.setText(Html.fromHtml(text));
        String text1 = "<b>DISPATCH WILL BE EFFECTED AFTER RECEIPT OF PAYMENT AS PER PROFORMA INVOICE IN ACME BANK ACCOUNT. </b>";
        tvDesc1.setText(Html.fromHtml(text1));
        findViewById(R.id.btnOk).setOnClickListener(this);
        findViewById(R.id.btnClose).setOnClickListener(this);
    }

    public abstract void onOkClick();

    public abstract void onCancelClick();

    @Override
    public void onClick(View v) {
        // Any other id falls through and does nothing; only these two buttons are given this
        // listener.
        if (v.getId() == R.id.btnOk) {
            dismiss();
            onOkClick();
        } else if (v.getId() == R.id.btnClose) {
            dismiss();
            onCancelClick();
        }
    }

}
