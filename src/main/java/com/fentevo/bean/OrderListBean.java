/*
 * Carries one order of the order history between screens by implementing Android's Parcelable.
 * writeToParcel writes the fifteen fields as strings in a fixed order. The Parcel constructor,
 * reached through CREATOR when the receiver unpacks the extra, reads them back in that same order.
 * The values themselves are never checked or converted.
 */
package com.fentevo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One order of the order history; passed to OrderDetailsActivity as the "order" extra.
 */
public class OrderListBean implements Parcelable {

    /**
     * All fields are text, including totals, dates and the minimum order value, so any caller
     * comparing or adding them has to parse them first.
     */
    private String order_id;
    private String order_no;
    private String order_total_qty;
    private String order_total_sell_price;
    private String order_remarks;
    private String order_date;
    private String order_time;
    private String order_status;
    private String excise_inv_no;
    private String excise_inv_dt;
    private String basic_value;
    private String transporter;
    private String lr_no;
    private String lr_date;
    private String min_ord_val;

    /**
     * Leaves every field null. A bean built this way and parcelled before its setters run writes
     * nulls, which Parcel.readString hands back as null.
     */
    public OrderListBean() {
    }

    /**
     * Reads the fields in exactly the sequence writeToParcel writes them. Parcel strings carry no
     * names, so a field added, removed or moved in one method but not the other shifts every later
     * value into the wrong field.
     */
    protected OrderListBean(Parcel in) {
        order_id = in.readString();
        order_no = in.readString();
        order_total_qty = in.readString();
        order_total_sell_price = in.readString();
        order_remarks = in.readString();
        order_date = in.readString();
        order_time = in.readString();
        order_status = in.readString();
        excise_inv_no = in.readString();
        excise_inv_dt = in.readString();
        basic_value = in.readString();
        transporter = in.readString();
        lr_no = in.readString();
        lr_date = in.readString();
        min_ord_val = in.readString();
    }

    /**
     * Android looks up this public static field by name to rebuild the object, for example when
     * the receiving activity reads the extra. Without it, unparcelling fails at runtime.
     */
    public static final Creator<OrderListBean> CREATOR = new Creator<OrderListBean>() {
        @Override
        public OrderListBean createFromParcel(Parcel in) {
            return new OrderListBean(in);
        }

        @Override
        public OrderListBean[] newArray(int size) {
            return new OrderListBean[size];
        }
    };

    /**
     * Returns 0 because the bean holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(order_id);
        dest.writeString(order_no);
        dest.writeString(order_total_qty);
        dest.writeString(order_total_sell_price);
        dest.writeString(order_remarks);
        dest.writeString(order_date);
        dest.writeString(order_time);
        dest.writeString(order_status);
        dest.writeString(excise_inv_no);
        dest.writeString(excise_inv_dt);
        dest.writeString(basic_value);
        dest.writeString(transporter);
        dest.writeString(lr_no);
        dest.writeString(lr_date);
        dest.writeString(min_ord_val);
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getOrder_total_qty() {
        return order_total_qty;
    }

    public void setOrder_total_qty(String order_total_qty) {
        this.order_total_qty = order_total_qty;
    }

    public String getOrder_total_sell_price() {
        return order_total_sell_price;
    }

    public void setOrder_total_sell_price(String order_total_sell_price) {
        this.order_total_sell_price = order_total_sell_price;
    }

    public void setOrder_remarks(String order_remarks) {
        this.order_remarks = order_remarks;
    }

    public String getOrder_date() {
        return order_date;
    }

    public void setOrder_date(String order_date) {
        this.order_date = order_date;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getExcise_inv_no() {
        return excise_inv_no;
    }

    public void setExcise_inv_no(String excise_inv_no) {
        this.excise_inv_no = excise_inv_no;
    }

    public String getExcise_inv_dt() {
        return excise_inv_dt;
    }

    public void setExcise_inv_dt(String excise_inv_dt) {
        this.excise_inv_dt = excise_inv_dt;
    }

    public String getBasic_value() {
        return basic_value;
    }

    public void setBasic_value(String basic_value) {
        this.basic_value = basic_value;
    }

    public String getTransporter() {
        return transporter;
    }

    public void setTransporter(String transporter) {
        this.transporter = transporter;
    }

    public String getLr_no() {
        return lr_no;
    }

    public void setLr_no(String lr_no) {
        this.lr_no = lr_no;
    }

    public String getLr_date() {
        return lr_date;
    }

    public void setLr_date(String lr_date) {
        this.lr_date = lr_date;
    }

    public String getMin_ord_val() {
        return min_ord_val;
    }

    public void setMin_ord_val(String min_ord_val) {
        this.min_ord_val = min_ord_val;
    }
}
