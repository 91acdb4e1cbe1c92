/*
 * Moves one redemption request between screens as a Parcelable. writeToParcel writes its thirteen
 * string fields in a fixed sequence, and the Parcel constructor, invoked through CREATOR on the
 * receiving side, reads them back in that sequence. Amount, payout details and status are kept as
 * text, and the accessors store and return them unchanged.
 */
package com.fentevo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One redemption request; passed to RedemptionDetailsActivity as the "redeem" extra.
 */
public class RedemptionBean implements Parcelable {

    /**
     * All fields start null with the no-argument constructor. wd_amt is text, so any arithmetic or
     * comparison on it needs parsing by the caller.
     */
    private String wd_id;
    private String wd_type;
    private String wd_amt;
    private String wd_mobile;
    private String wd_acc_no;
    private String wd_ifsc;
    private String wd_bname;
    /**
     * wd_status and wd_status_cd are set independently, and nothing here keeps the status text and
     * its code in step.
     */
    private String wd_status;
    private String wd_status_cd;
    private String wd_date;
    private String wd_time;
    private String paytm_order_id;
    private String status_message;

    public RedemptionBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Parcel strings are positional, so a new
     * field must go at the same position in both methods, or every later field is misread.
     */
    protected RedemptionBean(Parcel in) {
        wd_id = in.readString();
        wd_type = in.readString();
        wd_amt = in.readString();
        wd_mobile = in.readString();
        wd_acc_no = in.readString();
        wd_ifsc = in.readString();
        wd_bname = in.readString();
        wd_status = in.readString();
        wd_status_cd = in.readString();
        wd_date = in.readString();
        wd_time = in.readString();
        paytm_order_id = in.readString();
        status_message = in.readString();
    }

    /**
     * Android looks this up to rebuild the bean from a Parcel, for example when an activity reads
     * its extra.
     */
    public static final Creator<RedemptionBean> CREATOR = new Creator<RedemptionBean>() {
        @Override
        public RedemptionBean createFromParcel(Parcel in) {
            return new RedemptionBean(in);
        }

        @Override
        public RedemptionBean[] newArray(int size) {
            return new RedemptionBean[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(wd_id);
        dest.writeString(wd_type);
        dest.writeString(wd_amt);
        dest.writeString(wd_mobile);
        dest.writeString(wd_acc_no);
        dest.writeString(wd_ifsc);
        dest.writeString(wd_bname);
        dest.writeString(wd_status);
        dest.writeString(wd_status_cd);
        dest.writeString(wd_date);
        dest.writeString(wd_time);
        dest.writeString(paytm_order_id);
        dest.writeString(status_message);
    }

    public String getWd_id() {
        return wd_id;
    }

    public void setWd_id(String wd_id) {
        this.wd_id = wd_id;
    }

    public String getWd_type() {
        return wd_type;
    }

    public void setWd_type(String wd_type) {
        this.wd_type = wd_type;
    }

    public String getWd_amt() {
        return wd_amt;
    }

    public void setWd_amt(String wd_amt) {
        this.wd_amt = wd_amt;
    }

    public String getWd_mobile() {
        return wd_mobile;
    }

    public void setWd_mobile(String wd_mobile) {
        this.wd_mobile = wd_mobile;
    }

    public String getWd_acc_no() {
        return wd_acc_no;
    }

    public void setWd_acc_no(String wd_acc_no) {
        this.wd_acc_no = wd_acc_no;
    }

    public String getWd_ifsc() {
        return wd_ifsc;
    }

    public void setWd_ifsc(String wd_ifsc) {
        this.wd_ifsc = wd_ifsc;
    }

    public String getWd_bname() {
        return wd_bname;
    }

    public void setWd_bname(String wd_bname) {
        this.wd_bname = wd_bname;
    }

    public String getWd_status() {
        return wd_status;
    }

    public void setWd_status(String wd_status) {
        this.wd_status = wd_status;
    }

    public void setWd_status_cd(String wd_status_cd) {
        this.wd_status_cd = wd_status_cd;
    }

    public String getWd_date() {
        return wd_date;
    }

    public void setWd_date(String wd_date) {
        this.wd_date = wd_date;
    }

    public String getWd_time() {
        return wd_time;
    }

    public void setWd_time(String wd_time) {
        this.wd_time = wd_time;
    }

    public String getPaytm_order_id() {
        return paytm_order_id;
    }

    public void setPaytm_order_id(String paytm_order_id) {
        this.paytm_order_id = paytm_order_id;
    }

    public String getStatus_message() {
        return status_message;
    }

    public void setStatus_message(String status_message) {
        this.status_message = status_message;
    }
}
