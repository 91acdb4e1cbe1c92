package com.fentevo.bean;

/**
 * One customer type: value is cust_type_id, label is cust_type.
 */
public class SpinnerBean {

    private String value;
    private String label;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
