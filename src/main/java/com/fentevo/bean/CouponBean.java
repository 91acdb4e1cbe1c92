/*
 * Holds a scanned coupon as four strings and makes it a Parcelable, so a list of them can travel
 * as an extra. writeToParcel and the Parcel constructor must read and write the fields in the same
 * order: code, type, points, then customer code.
 */
package com.fentevo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A coupon accepted by the server on the scan screen; passed to and from ScannerActivity as a
 * list extra.
 */
public class CouponBean implements Parcelable {

    private String coupon_code;
    private String coupon_type;
    private String coupon_points;
    /**
     * Set through setCust_code and carried through the parcel, though no getter reads it back.
     */
    private String cust_code;

    public CouponBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering one side without the other would
     * swap fields between code, type, points and customer code.
     */
    protected CouponBean(Parcel in) {
        coupon_code = in.readString();
        coupon_type = in.readString();
        coupon_points = in.readString();
        cust_code = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild coupons, and arrays of them, from a parcel.
     */
    public static final Creator<CouponBean> CREATOR = new Creator<CouponBean>() {
        @Override
        public CouponBean createFromParcel(Parcel in) {
            return new CouponBean(in);
        }

        @Override
        public CouponBean[] newArray(int size) {
            return new CouponBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coupon_code);
        dest.writeString(coupon_type);
        dest.writeString(coupon_points);
        dest.writeString(cust_code);
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public String getCoupon_type() {
        return coupon_type;
    }

    public void setCoupon_type(String coupon_type) {
        this.coupon_type = coupon_type;
    }

    public String getCoupon_points() {
        return coupon_points;
    }

    public void setCoupon_points(String coupon_points) {
        this.coupon_points = coupon_points;
    }

    public void setCust_code(String cust_code) {
        this.cust_code = cust_code;
    }
}
