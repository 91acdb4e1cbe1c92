/*
 * Pairs a state's id with its name as two strings that start null and are stored and returned as
 * set.
 */
package com.fentevo.bean;

/**
 * One state of the state list.
 */
public class StateBean {

    private String state_id;
    private String state;

    public String getState_id() {
        return state_id;
    }

    public void setState_id(String state_id) {
        this.state_id = state_id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
