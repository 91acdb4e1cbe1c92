/*
 * Holds one item of a product scheme, its code and points, with its slabs.
 * ProductSchemeExpandableAdapter shows each booster as a group, with this slab list as its
 * children.
 */
package com.fentevo.bean;

import java.util.ArrayList;

/**
 * One item of a product scheme with its slabs.
 */
public class BoosterBean {

    private String booster_points;
    private String bstr_slb_dtl_id;
    private String item_code;
    /**
     * Starts empty, so a booster with no slabs has zero children; setArlst replaces the list
     * outright.
     */
    private ArrayList<SlabListBean> arlst = new ArrayList<>();

    public String getBooster_points() {
        return booster_points;
    }

    public void setBooster_points(String booster_points) {
        this.booster_points = booster_points;
    }

    public String getBstr_slb_dtl_id() {
        return bstr_slb_dtl_id;
    }

    public void setBstr_slb_dtl_id(String bstr_slb_dtl_id) {
        this.bstr_slb_dtl_id = bstr_slb_dtl_id;
    }

    public String getItem_code() {
        return item_code;
    }

    public void setItem_code(String item_code) {
        this.item_code = item_code;
    }

    public ArrayList<SlabListBean> getArlst() {
        return arlst;
    }

    public void setArlst(ArrayList<SlabListBean> arlst) {
        this.arlst = arlst;
    }
}
