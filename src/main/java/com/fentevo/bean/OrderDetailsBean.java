/*
 * Holds one order line as plain text values, with a getter and a setter for each field and no
 * logic of its own. A caller fills it through the setters and reads it back through the getters.
 * Nothing is checked, converted or derived on the way, so each getter returns exactly what was
 * last set, or null before that. Unlike the order, payout, scheme and redemption beans, it is not
 * Parcelable, so it cannot go into an Intent extra as it stands.
 */
package com.fentevo.bean;

/**
 * One line of an order.
 */
public class OrderDetailsBean {

    /**
     * Every field is a String and starts null, so ids and numbers are kept exactly as received,
     * with no trimming or format check.
     */
    private String item_id;
    private String order_id;
    private String item_code;
    private String item_name;
    private String item_application;
    private String segment;
    /**
     * segment_id and category_id sit beside their display names, and nothing here keeps each id
     * and its name consistent.
     */
    private String segment_id;
    private String category;
    private String category_id;
    private String item_pack;
    private String item_gst;
    private String item_mrp;
    private String item_type;
    /**
     * Quantity, prices, GST and discount are text, not numbers, so code doing arithmetic on them
     * must parse them itself and decide how to handle null, empty or non-numeric values.
     */
    private String item_qty;
    private String item_sell_amt;
    private String item_discount_percent;
    private String item_discount_amt;
    /**
     * Nothing here computes this total from qty, sell amount or discount. It holds only what a
     * caller sets, so it can disagree with those fields.
     */
    private String item_sell_total_amt;

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getItem_code() {
        return item_code;
    }

    public void setItem_code(String item_code) {
        this.item_code = item_code;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getItem_application() {
        return item_application;
    }

    public void setItem_application(String item_application) {
        this.item_application = item_application;
    }

    public String getSegment() {
        return segment;
    }

    public void setSegment(String segment) {
        this.segment = segment;
    }

    public String getSegment_id() {
        return segment_id;
    }

    public void setSegment_id(String segment_id) {
        this.segment_id = segment_id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getItem_pack() {
        return item_pack;
    }

    public void setItem_pack(String item_pack) {
        this.item_pack = item_pack;
    }

    public String getItem_gst() {
        return item_gst;
    }

    public void setItem_gst(String item_gst) {
        this.item_gst = item_gst;
    }

    public String getItem_mrp() {
        return item_mrp;
    }

    public void setItem_mrp(String item_mrp) {
        this.item_mrp = item_mrp;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public String getItem_qty() {
        return item_qty;
    }

    public void setItem_qty(String item_qty) {
        this.item_qty = item_qty;
    }

    public String getItem_sell_amt() {
        return item_sell_amt;
    }

    public void setItem_sell_amt(String item_sell_amt) {
        this.item_sell_amt = item_sell_amt;
    }

    public String getItem_discount_percent() {
        return item_discount_percent;
    }

    public void setItem_discount_percent(String item_discount_percent) {
        this.item_discount_percent = item_discount_percent;
    }

    public void setItem_discount_amt(String item_discount_amt) {
        this.item_discount_amt = item_discount_amt;
    }

    public String getItem_sell_total_amt() {
        return item_sell_total_amt;
    }

    public void setItem_sell_total_amt(String item_sell_total_amt) {
        this.item_sell_total_amt = item_sell_total_amt;
    }
}
