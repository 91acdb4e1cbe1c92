/*
 * Holds one booster slab as six strings that are stored and returned as set, with no parsing or
 * checks.
 */
package com.fentevo.bean;

/**
 * One slab of a product booster.
 */
public class SlabListBean {

    private String bstr_slb_dtl_id;
    /**
     * is_qty_slab is a text flag, not a boolean, so callers must compare the string themselves.
     */
    private String is_qty_slab;
    /**
     * qty_min and qty_max are text bounds, and neither their order nor their numeric form is
     * checked here.
     */
    private String qty_min;
    private String qty_max;
    /**
     * scheme_type and scheme_value come as a pair of strings, and the bean does not interpret one
     * in terms of the other.
     */
    private String scheme_type;
    private String scheme_value;

    public String getBstr_slb_dtl_id() {
        return bstr_slb_dtl_id;
    }

    public void setBstr_slb_dtl_id(String bstr_slb_dtl_id) {
        this.bstr_slb_dtl_id = bstr_slb_dtl_id;
    }

    public String getIs_qty_slab() {
        return is_qty_slab;
    }

    public void setIs_qty_slab(String is_qty_slab) {
        this.is_qty_slab = is_qty_slab;
    }

    public String getQty_min() {
        return qty_min;
    }

    public void setQty_min(String qty_min) {
        this.qty_min = qty_min;
    }

    public String getQty_max() {
        return qty_max;
    }

    public void setQty_max(String qty_max) {
        this.qty_max = qty_max;
    }

    public String getScheme_type() {
        return scheme_type;
    }

    public void setScheme_type(String scheme_type) {
        this.scheme_type = scheme_type;
    }

    public String getScheme_value() {
        return scheme_value;
    }

    public void setScheme_value(String scheme_value) {
        this.scheme_value = scheme_value;
    }
}
