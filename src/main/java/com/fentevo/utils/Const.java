/*
 * Holds the addresses that requests post to, and a fixed list of payout choices. HOST falls back
 * to a built-in server when the property is unset. BASE_URL adds the API path to HOST, and each
 * service address adds its own name to BASE_URL.
 */
package com.fentevo.utils;

import com.fentevo.bean.CityBean;

import java.util.ArrayList;

/**
 * Addresses of the backend's services. The host is read once, when this class loads, from the
 * system property "fentevo.host", so a run can point the app at another server.
 */
public class Const {
    /**
     * The value comes from a method call, so these fields are not compile-time constants and are
     * not inlined into other classes. Every use sees the value read when this class loaded, so the
     * property must be set before Const or SERVICE_URL is first used. A later change has no
     * effect.
     */
    public static final String HOST = System.getProperty("fentevo.host", "http://203.0.113.10");
    public static final String BASE_URL = HOST + "/portal/api/";

    /**
     * Each address joins BASE_URL and the service name with no separator, which works only because
     * BASE_URL ends in a slash. Loading this nested class loads Const first, since it reads
     * BASE_URL.
     */
    public static class SERVICE_URL {
        public static final String GET_STATE = BASE_URL + "get_state";
        public static final String GET_CITY = BASE_URL + "get_city";
        public static final String GET_SEGMENT = BASE_URL + "get_segment";
        public static final String REGISTER = BASE_URL + "register";
        public static final String VERIFY_OTP = BASE_URL + "verify_otp";
        public static final String RESEND_OTP = BASE_URL + "resend_otp";
        public static final String SEND_OTP = BASE_URL + "send_otp";
        public static final String VERIFY_LOGIN_OTP = BASE_URL + "verify_login_otp";
        public static final String COUPON_URL = BASE_URL + "coupon";
        public static final String GET_PROFILE = BASE_URL + "get_profile";
        public static final String GET_BANK_DETAILS = BASE_URL + "get_bank_details";
        public static final String GET_BANK_LIST = BASE_URL + "get_bank_list";
        public static final String UPDATE_BANK_DETAIL = BASE_URL + "update_bank_detail";
        public static final String POINTS_DETAILS = BASE_URL + "points_details";
        public static final String FAQ_LIST = BASE_URL + "faq_list";
        public static final String CUST_LOGOUT = BASE_URL + "cust_logout";
        public static final String ADD_LOGIN = BASE_URL + "add_login";
        public static final String ADDRESS_TO_LOCATION = BASE_URL + "address_to_location";
        public static final String CHECK_UPDATE = BASE_URL + "check_update";
        public static final String FORGOT_PASSWORD = BASE_URL + "forgot_password";
        public static final String CHANGE_PASSWORD = BASE_URL + "change_password";
        public static final String GET_AREA = BASE_URL + "get_area";
        public static final String UPDATE_FCM = BASE_URL + "update_fcm";
        /**
         * The field is read by its name as it stands, so renaming it means changing every caller.
         */
        public static final String POIMT_SUMMARY = BASE_URL + "point_summary";
        public static final String REDEEM_POINTS = BASE_URL + "redeem_points";
        public static final String SCHEME_WITHDRAWAL_HISTORY = BASE_URL + "scheme_withdrawal_history";
        public static final String BONUS_DETAILS = BASE_URL + "bonus_details";
        public static final String GET_ITEMS = BASE_URL + "get_items";
        public static final String FILTER_LIST = BASE_URL + "filter_list";
        public static final String PLACE_ORDER = BASE_URL + "place_order";
        public static final String ORDER_LIST = BASE_URL + "order_list";
        public static final String ORDER_DETAILS = BASE_URL + "order_details";
        public static final String SCHEME_BOOSTER_LIST = BASE_URL + "scheme_booster_list";
        public static final String BOOSTER_DETAILS = BASE_URL + "booster_details";
        public static final String TOTAL_POINT_SUMMARY = BASE_URL + "total_point_summary";
        public static final String GET_CUST_TYPE = BASE_URL + "get_cust_type";
        public static final String SCHEME_PAYOUT_LIST = BASE_URL + "scheme_payout_list";
    }

    /**
     * The two ways points can be paid out: "1" to a mobile wallet, "2" to a bank account.
     */
    public static ArrayList<CityBean> getTransferType() {
        // A new list is built on every call, so a caller can change it without affecting other
        // callers.
        ArrayList<CityBean> list = new ArrayList<>();
        // CityBean serves here only as an id and label pair: the code goes in city_id and the
        // shown text in city.
        CityBean mobile = new CityBean();
        mobile.setCity_id("1");
        mobile.setCity("Mobile");
        list.add(mobile);
        CityBean bank = new CityBean();
        bank.setCity_id("2");
        bank.setCity("Bank");
        list.add(bank);
        return list;
    }
}
