/*
 * Pairs a segment's id with its display name as two strings that start null and are stored and
 * returned unchanged.
 */
package com.fentevo.bean;

/**
 * One customer segment (segment_list).
 */
public class SegmentBean {

    private String segment_id;
    private String segment;

    public String getSegment_id() {
        return segment_id;
    }

    public void setSegment_id(String segment_id) {
        this.segment_id = segment_id;
    }

    public String getSegment() {
        return segment;
    }

    public void setSegment(String segment) {
        this.segment = segment;
    }
}
