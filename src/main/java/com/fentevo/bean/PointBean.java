/*
 * Holds one scanned coupon as plain String fields that start null and are stored exactly as set,
 * with no parsing or validation.
 */
package com.fentevo.bean;

/**
 * One scanned coupon of the points list.
 */
public class PointBean {

    /**
     * rdm_points and is_credited are text as well, so a caller summing points or testing the
     * credited flag must parse or compare the strings itself and allow for null.
     */
    private String rd_id;
    private String coupon_code;
    private String rdm_points;
    private String rdm_err;
    /**
     * Date and time are separate strings, and no format is enforced here.
     */
    private String rdm_date;
    private String rdm_time;
    private String is_credited;

    public void setRd_id(String rd_id) {
        this.rd_id = rd_id;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public String getRdm_points() {
        return rdm_points;
    }

    public void setRdm_points(String rdm_points) {
        this.rdm_points = rdm_points;
    }

    public void setRdm_err(String rdm_err) {
        this.rdm_err = rdm_err;
    }

    public String getRdm_date() {
        return rdm_date;
    }

    public void setRdm_date(String rdm_date) {
        this.rdm_date = rdm_date;
    }

    public String getRdm_time() {
        return rdm_time;
    }

    public void setRdm_time(String rdm_time) {
        this.rdm_time = rdm_time;
    }

    public String getIs_credited() {
        return is_credited;
    }

    public void setIs_credited(String is_credited) {
        this.is_credited = is_credited;
    }
}
