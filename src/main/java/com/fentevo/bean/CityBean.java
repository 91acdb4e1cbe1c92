package com.fentevo.bean;

/**
 * One area of a state or pincode (city_list); also the account types of
 * Const.getTransferType().
 */
public class CityBean {

    private String city_id;
    private String city;

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
