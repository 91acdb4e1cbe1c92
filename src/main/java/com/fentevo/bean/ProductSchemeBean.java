/*
 * Passes one product scheme between screens as a Parcelable. writeToParcel writes its seven string
 * fields, and the Parcel constructor, reached through CREATOR, reads them back in the same order.
 * The values, including dates, status flags and booster points, stay text and are not checked.
 */
package com.fentevo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One product (booster) scheme; passed to ProductSchemeDetailsActivity as the "product" extra.
 */
public class ProductSchemeBean implements Parcelable {

    private String bstr_slb_id;
    private String bstr_slb_name;
    /**
     * from_date and to_date are strings with no format enforced, and status and is_running are
     * text flags. The bean does not work out from the dates whether the scheme is running.
     */
    private String from_date;
    private String to_date;
    private String status;
    private String is_running;
    private String booster_points;

    public ProductSchemeBean() {
    }

    /**
     * Must read in the exact sequence writeToParcel uses, because Parcel values are positional and
     * a mismatch shifts every later field.
     */
    protected ProductSchemeBean(Parcel in) {
        bstr_slb_id = in.readString();
        bstr_slb_name = in.readString();
        from_date = in.readString();
        to_date = in.readString();
        status = in.readString();
        is_running = in.readString();
        booster_points = in.readString();
    }

    /**
     * Android uses this to recreate the bean when the receiving side unpacks it.
     */
    public static final Creator<ProductSchemeBean> CREATOR = new Creator<ProductSchemeBean>() {
        @Override
        public ProductSchemeBean createFromParcel(Parcel in) {
            return new ProductSchemeBean(in);
        }

        @Override
        public ProductSchemeBean[] newArray(int size) {
            return new ProductSchemeBean[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are included.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bstr_slb_id);
        dest.writeString(bstr_slb_name);
        dest.writeString(from_date);
        dest.writeString(to_date);
        dest.writeString(status);
        dest.writeString(is_running);
        dest.writeString(booster_points);
    }

    public String getBstr_slb_id() {
        return bstr_slb_id;
    }

    public void setBstr_slb_id(String bstr_slb_id) {
        this.bstr_slb_id = bstr_slb_id;
    }

    public String getBstr_slb_name() {
        return bstr_slb_name;
    }

    public void setBstr_slb_name(String bstr_slb_name) {
        this.bstr_slb_name = bstr_slb_name;
    }

    public String getFrom_date() {
        return from_date;
    }

    public void setFrom_date(String from_date) {
        this.from_date = from_date;
    }

    public String getTo_date() {
        return to_date;
    }

    public void setTo_date(String to_date) {
        this.to_date = to_date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIs_running() {
        return is_running;
    }

    public void setIs_running(String is_running) {
        this.is_running = is_running;
    }

    public String getBooster_points() {
        return booster_points;
    }

    public void setBooster_points(String booster_points) {
        this.booster_points = booster_points;
    }
}
