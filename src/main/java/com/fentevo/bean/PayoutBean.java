/*
 * Carries one payout between screens as a Parcelable. writeToParcel writes its ten string fields
 * in a fixed order, and the Parcel constructor, called through CREATOR when the extra is read,
 * reads them back in the same order. Bank details, points and amounts are kept as text with no
 * checks.
 */
package com.fentevo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One payout; passed to PayoutDetailsActivity as the "redeem" extra.
 */
public class PayoutBean implements Parcelable {

    /**
     * Every field starts null with the no-argument constructor and is filled only through its
     * setter. points, point_value and total_amt are strings, so arithmetic on them needs parsing
     * by the caller, and nothing here keeps total_amt in line with the other two.
     */
    private String trd_id;
    private String bank_acc_no;
    private String bank_name;
    private String bank_ifsc;
    private String points;
    private String point_value;
    private String total_amt;
    private String credit_ref_no;
    private String bank_trans_no;
    private String credited_date;

    public PayoutBean() {
    }

    /**
     * Mirrors writeToParcel field for field. The two sequences must stay identical, since each
     * readString takes the next unnamed value.
     */
    protected PayoutBean(Parcel in) {
        trd_id = in.readString();
        bank_acc_no = in.readString();
        bank_name = in.readString();
        bank_ifsc = in.readString();
        points = in.readString();
        point_value = in.readString();
        total_amt = in.readString();
        credit_ref_no = in.readString();
        bank_trans_no = in.readString();
        credited_date = in.readString();
    }

    /**
     * The Parcelable machinery finds this field by name to rebuild the bean on the receiving side.
     */
    public static final Creator<PayoutBean> CREATOR = new Creator<PayoutBean>() {
        @Override
        public PayoutBean createFromParcel(Parcel in) {
            return new PayoutBean(in);
        }

        @Override
        public PayoutBean[] newArray(int size) {
            return new PayoutBean[size];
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
        dest.writeString(trd_id);
        dest.writeString(bank_acc_no);
        dest.writeString(bank_name);
        dest.writeString(bank_ifsc);
        dest.writeString(points);
        dest.writeString(point_value);
        dest.writeString(total_amt);
        dest.writeString(credit_ref_no);
        dest.writeString(bank_trans_no);
        dest.writeString(credited_date);
    }

    public void setTrd_id(String trd_id) {
        this.trd_id = trd_id;
    }

    public String getBank_acc_no() {
        return bank_acc_no;
    }

    public void setBank_acc_no(String bank_acc_no) {
        this.bank_acc_no = bank_acc_no;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_ifsc() {
        return bank_ifsc;
    }

    public void setBank_ifsc(String bank_ifsc) {
        this.bank_ifsc = bank_ifsc;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getPoint_value() {
        return point_value;
    }

    public void setPoint_value(String point_value) {
        this.point_value = point_value;
    }

    public String getTotal_amt() {
        return total_amt;
    }

    public void setTotal_amt(String total_amt) {
        this.total_amt = total_amt;
    }

    public String getCredit_ref_no() {
        return credit_ref_no;
    }

    public void setCredit_ref_no(String credit_ref_no) {
        this.credit_ref_no = credit_ref_no;
    }

    public String getBank_trans_no() {
        return bank_trans_no;
    }

    public void setBank_trans_no(String bank_trans_no) {
        this.bank_trans_no = bank_trans_no;
    }

    public String getCredited_date() {
        return credited_date;
    }

    public void setCredited_date(String credited_date) {
        this.credited_date = credited_date;
    }
}
