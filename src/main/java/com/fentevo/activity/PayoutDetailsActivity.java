/*
 * Shows one payout passed in the "redeem" intent extra as read-only text: bank account, points,
 * point value, total amount and credit references. onCreate fills each field directly from the
 * bean. It then turns the credited date from the payout parsing format into the numeric display
 * format.
 */
package com.fentevo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fentevo.BaseActivity;
import com.fentevo.R;
import com.fentevo.bean.PayoutBean;
import com.fentevo.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PayoutDetailsActivity extends BaseActivity {

    PayoutBean payout;
    TextView tvCreditDate, tvBankTransNo, tvCreditRefrenceNo, tvTotalAmt,tvPointValue,tvPoints,tvIFSCCode,tvBankName,tvAccountNo;

    private SimpleDateFormat dateFormatParsing, displayDateFormat;

    int green, red, colorpr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payout_details);

        green = getResources().getColor(R.color.green_dark);
        colorpr = getResources().getColor(R.color.colorPrimary);
        red = getResources().getColor(R.color.red);

        // Read before any field is filled; a missing extra would fail at the first getter below.
        payout = getIntent().getParcelableExtra("redeem");

        initToolBarBlack("Payout Details");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        dateFormatParsing = Utils.getPayoutDateFormatForParsing();
        displayDateFormat = Utils.getNumericDisplayDateFormat();

        tvCreditDate = (TextView) findViewById(R.id.tvCreditDate);
        tvBankTransNo = (TextView) findViewById(R.id.tvBankTransNo);
        tvCreditRefrenceNo = (TextView) findViewById(R.id.tvCreditRefrenceNo);
        tvTotalAmt = (TextView) findViewById(R.id.tvTotalAmt);

        tvPointValue = (TextView) findViewById(R.id.tvPointValue);
        tvPoints = (TextView) findViewById(R.id.tvPoints);
        tvIFSCCode = (TextView) findViewById(R.id.tvIFSCCode);
        tvBankName = (TextView) findViewById(R.id.tvBankName);
        tvAccountNo = (TextView) findViewById(R.id.tvAccountNo);

        tvAccountNo.setText(payout.getBank_acc_no());
        tvBankName.setText(payout.getBank_name());
        tvIFSCCode.setText(payout.getBank_ifsc());
        tvPoints.setText(payout.getPoints());
        tvPointValue.setText(payout.getPoint_value());
        // The amount is shown with the rupee sign in front.
        tvTotalAmt.setText("\u20B9 " + payout.getTotal_amt());

        tvCreditRefrenceNo.setText(payout.getCredit_ref_no());
        tvBankTransNo.setText(payout.getBank_trans_no());

        tvBankTransNo.setText(payout.getBank_trans_no());

        try {

            Calendar creditedDate = Calendar.getInstance();
            // Throws ParseException if the credited date does not match the parsing pattern; the
            // catch then leaves tvCreditDate with its layout text.
            creditedDate.setTime(dateFormatParsing.parse(payout.getCredited_date()));
            // The formatted date is itself used as the String.format pattern, so any format
            // specifier it contains receives what Utils.getDayOfMonthSuffix returns for the day of
            // the month.
            String datedisplay = String.format(displayDateFormat.format(creditedDate.getTime()), Utils.getDayOfMonthSuffix(creditedDate.get(Calendar.DAY_OF_MONTH)));
            tvCreditDate.setText(datedisplay);

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {

    }
}
