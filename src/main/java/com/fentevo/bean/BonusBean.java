/*
 * Holds one bonus scheme as strings: its name, date range, running flag, points and the id of the
 * slab reached. Its slabs live in a list that is created empty and that callers fill through the
 * getter.
 */
package com.fentevo.bean;

import java.util.ArrayList;

/**
 * One bonus scheme with its slabs; bonus_sbsd_id names the slab reached.
 */
public class BonusBean {

    /**
     * Written through setSbs_id; this class never reads it back.
     */
    private String sbs_id;
    private String bscheme_name;
    private String from_date;
    private String to_date;
    /**
     * Kept as a string, not a boolean, so callers compare it with the flag value the server sends.
     */
    private String is_running;
    private String bonus_points;
    private String bonus_sbsd_id;
    /**
     * Starts empty and has no setter; getSlablist returns this very list, so callers add slabs to
     * it in place.
     */
    private ArrayList<SlabBean> slablist = new ArrayList<>();

    public void setSbs_id(String sbs_id) {
        this.sbs_id = sbs_id;
    }

    public String getBscheme_name() {
        return bscheme_name;
    }

    public void setBscheme_name(String bscheme_name) {
        this.bscheme_name = bscheme_name;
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

    public String getIs_running() {
        return is_running;
    }

    public void setIs_running(String is_running) {
        this.is_running = is_running;
    }

    public String getBonus_points() {
        return bonus_points;
    }

    public void setBonus_points(String bonus_points) {
        this.bonus_points = bonus_points;
    }

    public String getBonus_sbsd_id() {
        return bonus_sbsd_id;
    }

    public void setBonus_sbsd_id(String bonus_sbsd_id) {
        this.bonus_sbsd_id = bonus_sbsd_id;
    }

    public ArrayList<SlabBean> getSlablist() {
        return slablist;
    }

}
