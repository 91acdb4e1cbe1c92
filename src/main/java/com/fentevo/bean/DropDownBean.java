package com.fentevo.bean;

/**
 * An id and name pair of the order filter lists (categories and segments).
 */
public class DropDownBean {

    private String id;
    private String name;

    public DropDownBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
