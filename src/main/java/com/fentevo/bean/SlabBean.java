/*
 * Holds one slab as text: an id, the lower and upper point bounds and the slab percentage, all
 * stored and returned unchanged.
 */
package com.fentevo.bean;

/**
 * One slab of a bonus scheme.
 */
public class SlabBean {

    private String sbsd_id;
    /**
     * The bounds and percent are strings, and nothing here checks that they parse as numbers or
     * that min_point is below max_point.
     */
    private String min_point;
    private String max_point;
    private String slab_percent;

    public String getSbsd_id() {
        return sbsd_id;
    }

    public void setSbsd_id(String sbsd_id) {
        this.sbsd_id = sbsd_id;
    }

    public String getMin_point() {
        return min_point;
    }

    public void setMin_point(String min_point) {
        this.min_point = min_point;
    }

    public String getMax_point() {
        return max_point;
    }

    public void setMax_point(String max_point) {
        this.max_point = max_point;
    }

    public String getSlab_percent() {
        return slab_percent;
    }

    public void setSlab_percent(String slab_percent) {
        this.slab_percent = slab_percent;
    }
}
