/*
 * Fills the redemption details screen from the RedemptionBean in the "redeem" extra, with no
 * network request. The type code is mapped to its name through Const.getTransferType. The type
 * also decides whether the mobile block or the bank block stays visible, and the date is
 * reformatted for display with the day suffix.
 */
package com.fentevo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentevo.BaseActivity;
import com.fentevo.R;
import com.fentevo.bean.CityBean;
import com.fentevo.bean.RedemptionBean;
import com.fentevo.utils.Const;
import com.fentevo.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Read-only screen for one redemption request passed as the "redeem" extra. Every field comes
 * from that bean; the mobile or the bank block shows by its account type. No request is made.
 */
public class RedemptionDetailsActivity extends BaseActivity {

    RedemptionBean redeem;
    TextView tvWdId, tvRedemptionDate, tvRedemptionAmount, tvRedemptionType, tvRedemptionStatus,
            tvRedemptionMessage, tvTransactionReference, tvPaytmNo, tvAccountNo, tvBankName, tvIFSCCode;
    LinearLayout linMobile, linBank;

    private SimpleDateFormat dateFormatParsing, displayDateFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redemption_details);

        redeem = getIntent().getParcelableExtra("redeem");

        initToolBarBlack(getString(R.string.redemption_details));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Both formats come from Utils and must be set before the date block below uses them.
        dateFormatParsing = Utils.getRequestDateFormatForParsing();
        displayDateFormat = Utils.getNumericDisplayDateFormat();

        tvWdId = (TextView) findViewById(R.id.tvWdId);
        tvRedemptionDate = (TextView) findViewById(R.id.tvRedemptionDate);
        tvRedemptionAmount = (TextView) findViewById(R.id.tvRedemptionAmount);
        tvRedemptionType = (TextView) findViewById(R.id.tvRedemptionType);
        tvRedemptionStatus = (TextView) findViewById(R.id.tvRedemptionStatus);
        tvRedemptionMessage = (TextView) findViewById(R.id.tvRedemptionMessage);
        tvTransactionReference = (TextView) findViewById(R.id.tvTransactionReference);
        tvPaytmNo = (TextView) findViewById(R.id.tvPaytmNo);
        tvAccountNo = (TextView) findViewById(R.id.tvAccountNo);
        tvBankName = (TextView) findViewById(R.id.tvBankName);
        tvIFSCCode = (TextView) findViewById(R.id.tvIFSCCode);
        linMobile = (LinearLayout) findViewById(R.id.linMobile);
        linBank = (LinearLayout) findViewById(R.id.linBank);

        tvWdId.setText("#" + redeem.getWd_id());
        tvRedemptionAmount.setText("\u20B9 " + redeem.getWd_amt());
        tvRedemptionStatus.setText(redeem.getWd_status());
        tvRedemptionMessage.setText(redeem.getStatus_message());
        tvTransactionReference.setText(redeem.getPaytm_order_id());
        tvPaytmNo.setText(redeem.getWd_mobile());
        tvAccountNo.setText(redeem.getWd_acc_no());
        tvBankName.setText(redeem.getWd_bname());
        tvIFSCCode.setText(redeem.getWd_ifsc());

        // The type's name as Const.getTransferType gives it; "2" is a bank transfer, any other
        // type is paid to the mobile.
        String type = redeem.getWd_type();
        for (CityBean transferType : Const.getTransferType()) {
            // There is no break, so a later entry with the same id would override an earlier one.
            // With no match, the raw type code is shown.
            if (transferType.getCity_id().equals(redeem.getWd_type()))
                type = transferType.getCity();
        }
        tvRedemptionType.setText(type);
        // Exactly one block is hidden. A "2" type hides linMobile, and every other value, null
        // included, hides linBank.
        if ("2".equals(redeem.getWd_type())) {
            linMobile.setVisibility(View.GONE);
        } else {
            linBank.setVisibility(View.GONE);
        }

        try {
            Calendar redeem_date = Calendar.getInstance();
            redeem_date.setTime(dateFormatParsing.parse(redeem.getWd_date()));
            // The formatted date is itself used as a String.format pattern, with the suffix from
            // Utils.getDayOfMonthSuffix as its argument. The raw time is then appended.
            String datedisplay = String.format(displayDateFormat.format(redeem_date.getTime()), Utils.getDayOfMonthSuffix(redeem_date.get(Calendar.DAY_OF_MONTH)));
            tvRedemptionDate.setText(datedisplay + " " + redeem.getWd_time());
        } catch (ParseException e) {
            e.printStackTrace();
            tvRedemptionDate.setText(redeem.getWd_date() + " " + redeem.getWd_time());
        }
    }

    /**
     * No view on this screen sets a click listener, so this handler does nothing.
     */
    @Override
    public void onClick(View v) {

    }
}
