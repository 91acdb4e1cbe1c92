/*
 * STAND-IN for the company's backend (the portal API under /portal/api/, the notification page
 * /portal/blogindex.php and the uploaded photos) and for its SMS gateway. It is not part of the app:
 * a small HTTP server on 127.0.0.1 whose state lives in memory, seeded from stubs/backend-data.json;
 * every reply is computed from that state and the request, and what the app changes stays changed
 * for the run. Each code or password it "sends" by SMS goes to an outbox (outbox(), lastCode()).
 */
package com.fentevo.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStub {
    private static BackendStub started;

    private final HttpServer server;
    private final String host;
    private final Random random = new Random();
    /** The state: a copy of the seed data that requests change. */
    private JSONObject data;
    /** Uploaded (and seeded) images by name, served at /portal/uploads/NAME. */
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** The SMS outbox ("mobile: text"), the last code sent to each mobile and the codes not used yet. */
    private final List<String> outbox = new ArrayList<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, String> pendingCodes = new HashMap<>();

    /** A request the server refuses: success false with this message (and is_logout when set). */
    private static class Fail extends RuntimeException {
        final boolean logout;

        Fail(String message, boolean logout) {
            super(message);
            this.logout = logout;
        }
    }

    private BackendStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        host = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        reset();
    }

    /**
     * Starts the server once per class loader on a free loopback port and points the app at it
     * (system property "fentevo.host"). Call it before the app's Const class loads.
     */
    public static synchronized BackendStub start() {
        if (started == null) {
            try {
                final BackendStub stub = new BackendStub(0);
                // started from a daemon thread, the server's own thread is a daemon too and never
                // keeps a test JVM alive
                Thread starter = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        stub.server.start();
                    }
                });
                starter.setDaemon(true);
                starter.start();
                starter.join();
                started = stub;
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
            System.setProperty("fentevo.host", started.host);
        }
        return started;
    }

    /** Runs the stand-in alone on the port given as args[0] (default 8080). */
    public static void main(String[] args) throws IOException {
        BackendStub stub = new BackendStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        stub.server.start();
        System.out.println("Backend stand-in at " + stub.host + " (run the app with -Dfentevo.host=" + stub.host + ")");
    }

    /** Reloads the seed state and empties the outbox. */
    public synchronized void reset() {
        try (InputStream in = BackendStub.class.getResourceAsStream("/backend-data.json")) {
            if (in == null)
                throw new IllegalStateException("backend-data.json is not on the class path");
            data = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            uploads.clear();
            JSONObject photos = data.getJSONObject("photos");
            for (Iterator<String> names = photos.keys(); names.hasNext(); ) {
                String name = names.next();
                uploads.put(name, Base64.getDecoder().decode(photos.getString(name)));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("backend-data.json cannot be read", e);
        }
        outbox.clear();
        lastCodes.clear();
        pendingCodes.clear();
    }

    /** The last code sent by SMS to that mobile, or null. */
    public synchronized String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    /** Every SMS sent since the last reset, as "mobile: text". */
    public synchronized List<String> outbox() {
        return new ArrayList<>(outbox);
    }

    /**
     * A copy of a customer's server-side record (found by customer code or any of its mobiles),
     * e.g. its orders, redemptions, points, logins, password, bank details; null when unknown.
     */
    public synchronized JSONObject customer(String codeOrMobile) {
        try {
            JSONObject c = find(data.getJSONArray("customers"), "cust_code", codeOrMobile);
            if (c == null)
                c = byMobile(codeOrMobile, false);
            return c == null ? null : new JSONObject(c.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app version the update check reports (the seed has the app's own versionCode). */
    public synchronized void setAppVersion(int version) {
        try {
            data.put("app_version", version);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        synchronized (this) {
            if (path.startsWith("/portal/api/")) {
                Map<String, String> params = new HashMap<>();
                Map<String, byte[]> files = new HashMap<>();
                parseForm(exchange.getRequestURI().getRawQuery(), params);
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                if (contentType != null && contentType.startsWith("multipart/form-data"))
                    parseMultipart(contentType, body, params, files);
                else
                    parseForm(new String(body, StandardCharsets.UTF_8), params);
                JSONObject reply = reply(path.substring("/portal/api/".length()), params, files);
                if (reply == null) {
                    status = 404;
                    reply = failure("Unknown service " + path, false);
                }
                out = reply.toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/portal/blogindex.php")) {
                type = "text/html; charset=utf-8";
                out = blogPage().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/portal/uploads/") && uploads.containsKey(path.substring(16))) {
                out = uploads.get(path.substring(16));
                type = out.length > 1 && out[1] == 'P' ? "image/png" : "image/jpeg";
            } else {
                status = 404;
                type = "text/plain";
                out = "not found".getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty())
            return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            params.put(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Splits a multipart/form-data body: parts with a filename go to files, the others to params. */
    private static void parseMultipart(String contentType, byte[] body, Map<String, String> params, Map<String, byte[]> files) {
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        // ISO-8859-1 maps each byte to one char, so file bytes survive the split unchanged
        String all = new String(body, StandardCharsets.ISO_8859_1);
        Pattern namePattern = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
        for (String part : all.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0)
                continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            Matcher name = namePattern.matcher(head);
            if (!name.find())
                continue;
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename="))
                files.put(name.group(1), bytes);
            else
                params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private String blogPage() {
        StringBuilder html = new StringBuilder("<html><head><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>Notifications</title></head><body><h2>Notifications</h2>");
        JSONArray notices = data.optJSONArray("notices");
        for (int i = 0; notices != null && i < notices.length(); i++) {
            JSONObject n = notices.optJSONObject(i);
            html.append("<h3>").append(n.optString("title")).append("</h3><p><small>").append(n.optString("date"))
                    .append("</small><br>").append(n.optString("text")).append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    // ---------------------------------------------------------------- services

    /** The reply for one service (the path after /portal/api/), or null for an unknown service. */
    private JSONObject reply(String service, Map<String, String> p, Map<String, byte[]> files) {
        try {
            switch (service) {
                case "get_cust_type": return ok("").put("ctype_list", data.getJSONArray("cust_types"));
                case "get_segment": return ok("").put("segment_list", data.getJSONArray("segments"));
                case "get_state": return ok("").put("state_list", data.getJSONArray("states"));
                case "get_bank_list": return ok("").put("bank_list", data.getJSONArray("banks"));
                case "get_city": return getCity(p);
                case "get_area": return getArea(p);
                case "address_to_location": return addressToLocation(p);
                case "register": return register(p, files);
                case "verify_otp": return verifyOtp(p);
                case "resend_otp": return resendOtp(p);
                case "send_otp": return sendOtp(p);
                case "verify_login_otp": return verifyLoginOtp(p);
                case "add_login": return addLogin(p);
                case "forgot_password": return forgotPassword(p);
                case "change_password": return changePassword(p);
                case "cust_logout": return logout(p);
                case "update_fcm": return updateFcm(p);
                case "check_update": customerOf(p); return ok("").put("app_version", data.getInt("app_version"));
                case "coupon": return coupon(p);
                case "points_details": return pointsDetails(p);
                case "scheme_payout_list": return payoutList(p);
                case "get_bank_details": return bankDetails(p);
                case "update_bank_detail": return updateBankDetail(p, files);
                case "get_profile": return profile(p);
                case "faq_list": customerOf(p); return ok("").put("faq_list", data.getJSONArray("faq"));
                case "point_summary": return pointSummary(p, false);
                case "total_point_summary": return pointSummary(p, true);
                case "redeem_points": return redeemPoints(p);
                case "scheme_withdrawal_history": return withdrawalHistory(p);
                case "bonus_details": return bonusDetails(p);
                case "scheme_booster_list": return boosterList(p);
                case "booster_details": return boosterDetails(p);
                case "get_items": return items(p);
                case "filter_list": return filterList(p);
                case "place_order": return placeOrder(p);
                case "order_list": return orderList(p);
                case "order_details": return orderDetails(p);
                default: return null;
            }
        } catch (Fail f) {
            return failure(f.getMessage(), f.logout);
        } catch (JSONException | RuntimeException e) {
            return failure("Server error: " + e, false);
        }
    }

    private JSONObject getCity(Map<String, String> p) throws JSONException {
        if (find(data.getJSONArray("states"), "state_id", p.get("state_id")) == null)
            throw fail("Select a valid state");
        JSONArray cities = new JSONArray();
        for (JSONObject area : list(data.getJSONArray("areas")))
            if (area.getString("state_id").equals(p.get("state_id")))
                cities.put(city(area));
        return ok("").put("city_list", cities);
    }

    private JSONObject getArea(Map<String, String> p) throws JSONException {
        JSONArray cities = new JSONArray();
        JSONObject state = null;
        for (JSONObject area : list(data.getJSONArray("areas"))) {
            if (area.getString("pincode").equals(p.get("cust_pincode"))) {
                cities.put(city(area));
                state = find(data.getJSONArray("states"), "state_id", area.getString("state_id"));
            }
        }
        if (state == null)
            throw fail("No area found for pincode " + p.get("cust_pincode"));
        return ok("").put("state_id", state.getString("state_id")).put("state", state.getString("state")).put("city_list", cities);
    }

    private static JSONObject city(JSONObject area) throws JSONException {
        return new JSONObject().put("area_id", area.getString("area_id")).put("area_name", area.getString("area_name"));
    }

    /** The address of the seeded area nearest to lat/lng. */
    private JSONObject addressToLocation(Map<String, String> p) throws JSONException {
        double lat, lng;
        try {
            lat = Double.parseDouble(p.get("lat"));
            lng = Double.parseDouble(p.get("lng"));
        } catch (RuntimeException e) {
            throw fail("Location not available");
        }
        JSONObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JSONObject area : list(data.getJSONArray("areas"))) {
            double d = Math.pow(area.getDouble("lat") - lat, 2) + Math.pow(area.getDouble("lng") - lng, 2);
            if (d < best) {
                best = d;
                nearest = area;
            }
        }
        return ok("").put("address", address(nearest));
    }

    private String address(JSONObject area) throws JSONException {
        JSONObject state = find(data.getJSONArray("states"), "state_id", area.getString("state_id"));
        return area.getString("area_name") + ", " + state.getString("state") + " " + area.getString("pincode");
    }

    private JSONObject register(Map<String, String> p, Map<String, byte[]> files) throws JSONException {
        String mobile = value(p, "cust_mobile");
        if (value(p, "cust_fname").isEmpty() || value(p, "cust_lname").isEmpty())
            throw fail("Enter your first and last name");
        if (!mobile.matches("\\d{10}"))
            throw fail("Enter a valid 10 digit mobile number");
        if (byMobile(mobile, false) != null)
            throw fail("Mobile number " + mobile + " is already registered");
        if (value(p, "cust_address1").isEmpty())
            throw fail("Enter your address");
        JSONObject area = find(data.getJSONArray("areas"), "area_id", p.get("area_id"));
        if (area == null || !area.getString("pincode").equals(p.get("cust_pincode")))
            throw fail("Select a city of pincode " + value(p, "cust_pincode"));
        if (find(data.getJSONArray("cust_types"), "cust_type_id", p.get("cust_type_id")) == null)
            throw fail("Select customer type");
        if (!files.containsKey("cust_photo") || files.get("cust_photo").length == 0)
            throw fail("Upload your photo");
        JSONArray customers = data.getJSONArray("customers");
        String code = "CUST" + (1001 + customers.length());
        JSONObject c = new JSONObject()
                .put("cust_code", code).put("cust_type_id", p.get("cust_type_id")).put("cust_mobile", mobile)
                .put("password", value(p, "password")).put("verified", false).put("logged_in", false)
                .put("cust_fname", value(p, "cust_fname")).put("cust_lname", value(p, "cust_lname"))
                .put("cust_shop_name", value(p, "cust_shop_name")).put("addrs1", value(p, "cust_address1"))
                .put("addrs2", value(p, "cust_address2")).put("addrs3", value(p, "cust_address3"))
                .put("area_id", p.get("area_id")).put("cust_pincode", value(p, "cust_pincode"))
                .put("cust_lat", value(p, "cust_lat")).put("cust_lng", value(p, "cust_lng"))
                .put("cust_loc_addr", value(p, "cust_loc_addr")).put("cust_phone", value(p, "cust_phone"))
                .put("cust_other_mobile", value(p, "other_mobile")).put("cust_email", value(p, "cust_email"))
                .put("cust_dob", value(p, "cust_dob")).put("cust_anv_date", value(p, "cust_anv_dt"))
                .put("turn_over", value(p, "turn_over")).put("cust_segment_id", value(p, "cust_segment_id"))
                .put("texspin_mobile", value(p, "texspin_mobile")).put("texspin_emp_name", value(p, "texspin_emp_name"))
                .put("photo", upload(code, files.get("cust_photo"))).put("fcm_id", "").put("logins", new JSONArray())
                .put("bank", new JSONObject()).put("points", new JSONArray()).put("payouts", new JSONArray())
                .put("redemptions", new JSONArray()).put("bonus", new JSONArray()).put("boosters", new JSONArray())
                .put("orders", new JSONArray());
        customers.put(c);
        sendCode(mobile);
        return ok("Registered successfully. Enter the code sent to " + mobile).put("cust_code", code);
    }

    /** Confirms a signup (the customer's own mobile) or an added login (another mobile of it). */
    private JSONObject verifyOtp(Map<String, String> p) throws JSONException {
        JSONObject c = customerOf(p);
        String mobile = value(p, "cust_mobile");
        if (mobile.equals(c.getString("cust_mobile"))) {
            checkCode(mobile, p.get("otp"));
            c.put("verified", true);
            return ok("Mobile number verified, please sign in");
        }
        JSONObject login = find(c.getJSONArray("logins"), "mobile", mobile);
        if (login == null)
            throw fail("Mobile number " + mobile + " is not linked to this account");
        checkCode(mobile, p.get("otp"));
        login.put("verified", true);
        return ok("Login " + mobile + " added");
    }

    private JSONObject resendOtp(Map<String, String> p) throws JSONException {
        JSONObject c = customerOf(p);
        String mobile = value(p, "cust_mobile");
        if (!mobile.equals(c.getString("cust_mobile")) && find(c.getJSONArray("logins"), "mobile", mobile) == null)
            throw fail("Mobile number " + mobile + " is not linked to this account");
        sendCode(mobile);
        return ok("Code sent again to " + mobile);
    }

    private JSONObject sendOtp(Map<String, String> p) throws JSONException {
        String mobile = value(p, "cust_mobile");
        JSONObject c = byMobile(mobile, true);
        if (c == null)
            throw fail("Mobile number " + mobile + " is not registered");
        if (!c.getBoolean("verified"))
            throw fail("Mobile number " + mobile + " is not verified yet, complete your sign up first");
        sendCode(mobile);
        return ok("Code sent to " + mobile).put("cust_code", c.getString("cust_code"));
    }

    private JSONObject verifyLoginOtp(Map<String, String> p) throws JSONException {
        JSONObject c = customerOf(p);
        String mobile = value(p, "cust_mobile");
        if (byMobile(mobile, true) != c)
            throw fail("Mobile number " + mobile + " is not linked to this account");
        checkCode(mobile, p.get("otp"));
        c.put("logged_in", true).put("device_model", value(p, "cust_device_model")).put("device_imei", value(p, "cust_device_imei"));
        JSONObject details = new JSONObject().put("cust_code", c.getString("cust_code"))
                .put("cust_fname", c.getString("cust_fname")).put("cust_lname", c.getString("cust_lname"))
                .put("cust_photo", photoUrl(c.getString("photo"))).put("cust_type_id", c.getString("cust_type_id"))
                .put("cust_mobile", mobile);
        return ok("Signed in").put("login_details", details);
    }

    private JSONObject addLogin(Map<String, String> p) throws JSONException {
        JSONObject c = customerOf(p);
        String mobile = value(p, "cust_mobile");
        if (!mobile.matches("\\d{10}"))
            throw fail("Enter a valid 10 digit mobile number");
        if (value(p, "password").isEmpty())
            throw fail("Enter a password");
        JSONObject owner = byMobile(mobile, false);
        JSONObject login = find(c.getJSONArray("logins"), "mobile", mobile);
        if (owner != null && (owner != c || login == null || login.getBoolean("verified")))
            throw fail("Mobile number " + mobile + " is already registered");
        if (login == null)
            c.getJSONArray("logins").put(login = new JSONObject().put("mobile", mobile));
        login.put("password", value(p, "password")).put("verified", false);
        sendCode(mobile);
        return ok("Enter the code sent to " + mobile);
    }

    private JSONObject forgotPassword(Map<String, String> p) throws JSONException {
        String mobile = value(p, "cust_mobile");
        JSONObject c = byMobile(mobile, true);
        if (c == null)
            throw fail("Mobile number " + mobile + " is not registered");
        JSONObject login = find(c.getJSONArray("logins"), "mobile", mobile);
        sms(mobile, "Your password is " + (login != null ? login : c).getString("password"));
        return ok("Your password has been sent to " + mobile);
    }

    private JSONObject changePassword(Map<String, String> p) throws JSONException {
        JSONObject c = customerOf(p);
        if (!value(p, "old_password").equals(c.getString("password")))
            throw fail("Old password is wrong");
        if (value(p, "new_password").isEmpty())
            throw fail("Enter a new password");
        c.put("password", value(p, "new_password"));
        return ok("Password changed");
    }

    private JSONObject logout(Map<String, String> p) throws JSONException {
        customerOf(p).put("logged_in", false).put("fcm_id", "");
        return ok("Logged out");
    }

    private JSONObject updateFcm(Map<String, String> p) throws JSONException {
        JSONObject c = customerOf(p);
        if (value(p, "fcm_id").isEmpty())
            throw fail("No push token");
        c.put("fcm_id", p.get("fcm_id"));
        return ok("");
    }

    private JSONObject coupon(Map<String, String> p) throws JSONException {
        JSONObject c = customerOf(p);
        String code = value(p, "coupon_code").toUpperCase(Locale.ENGLISH);
        if (code.isEmpty())
            throw fail("Enter coupon code");
        JSONObject coupon = find(data.getJSONArray("coupons"), "coupon_code", code);
        if (coupon == null)
            throw fail("Coupon " + code + " is not valid");
        if (!coupon.getString("used_by").isEmpty())
            throw fail(coupon.getString("used_by").equals(c.getString("cust_code"))
                    ? "You have already scanned coupon " + code : "Coupon " + code + " is already used");
        coupon.put("used_by", c.getString("cust_code"));
        c.getJSONArray("points").put(new JSONObject().put("rd_id", nextId("points", "rd_id"))
                .put("coupon_code", code).put("rdm_points", coupon.getString("coupon_points")).put("rdm_err", "")
                .put("rdm_date", today()).put("rdm_time", now()).put("is_credited", "0")
                .put("scan_from", value(p, "scan_from")).put("rdm_lat", value(p, "rdm_lat")).put("rdm_lng", value(p, "rdm_lng")));
        JSONObject details = new JSONObject().put("coupon_code", code).put("coupon_type", coupon.getString("coupon_type"))
                .put("coupon_points", coupon.getString("coupon_points")).put("cust_code", c.getString("cust_code"));
        return ok(coupon.getString("coupon_points") + " points added for " + code).put("coupon_details", details);
    }

    /** Scans: totals of the date range; list filtered by is_credited 0 (pending), 1 (credited), else all. */
    private JSONObject pointsDetails(Map<String, String> p) throws JSONException {
        List<JSONObject> rows = inDates(list(customerOf(p).getJSONArray("points")), "rdm_date", p);
        List<JSONObject> shown = new ArrayList<>();
        String credited = value(p, "is_credited");
        for (JSONObject row : rows)
            if (!(credited.equals("0") || credited.equals("1")) || row.getString("is_credited").equals(credited))
                shown.add(row);
        int creditedPoints = sum(rows, "rdm_points", "is_credited", "1");
        int pendingPoints = sum(rows, "rdm_points", "is_credited", "0");
        JSONObject reply = ok("").put("total_points", String.valueOf(creditedPoints + pendingPoints))
                .put("credited_points", String.valueOf(creditedPoints)).put("pending_points", String.valueOf(pendingPoints));
        return page(reply, "points_list", shown, p);
    }

    private JSONObject payoutList(Map<String, String> p) throws JSONException {
        JSONObject c = customerOf(p);
        JSONObject bank = bank(c);
        double pointValue = Double.parseDouble(data.getString("point_value"));
        List<JSONObject> rows = new ArrayList<>();
        int totalPoints = 0;
        for (JSONObject payout : inDates(list(c.getJSONArray("payouts")), "credited_date", p)) {
            int points = payout.getInt("points");
            totalPoints += points;
            rows.add(copy(payout).put("bank_acc_no", bank.getString("acc_num")).put("bank_name", bank.getString("bank_name"))
                    .put("bank_ifsc", bank.getString("ifsc_code")).put("point_value", data.getString("point_value"))
                    .put("total_amt", money(points * pointValue)));
        }
        JSONObject reply = ok("").put("total_points", String.valueOf(totalPoints)).put("total_amount", money(totalPoints * pointValue));
        return page(reply, "payout_list", rows, p);
    }

    private JSONObject bankDetails(Map<String, String> p) throws JSONException {
        JSONObject c = customerOf(p);
        if (c.getJSONObject("bank").optString("acc_type").isEmpty())
            throw fail("No bank details added yet");
        return ok("").put("bank_details", bank(c));
    }

    /** The stored bank details with the bank's name and the passbook photo's URL. */
    private JSONObject bank(JSONObject c) throws JSONException {
        JSONObject bank = c.getJSONObject("bank");
        JSONObject named = find(data.getJSONArray("banks"), "id", bank.optString("bank_id"));
        JSONObject out = new JSONObject().put("bank_name", named == null ? "" : named.getString("bank_name"))
                .put("photo_bank", photoUrl(bank.optString("photo_bank")));
        for (String key : new String[]{"acc_type", "paytm_mobile", "bank_id", "acc_num", "acc_holder_name", "ifsc_code",
                "verify_date", "verify_time", "varify_status"})
            out.put(key, bank.optString(key));
        return out;
    }

    private JSONObject updateBankDetail(Map<String, String> p, Map<String, byte[]> files) throws JSONException {
        JSONObject c = customerOf(p);
        JSONObject bank = c.getJSONObject("bank");
        String type = value(p, "acc_type");
        if (type.equals("1")) {
            if (!value(p, "paytm_mobile").matches("\\d{10}"))
                throw fail("Enter a valid 10 digit mobile number");
            bank.put("paytm_mobile", p.get("paytm_mobile"));
        } else if (type.equals("2")) {
            if (find(data.getJSONArray("banks"), "id", p.get("bank_id")) == null)
                throw fail("Select a bank");
            if (!value(p, "acc_num").matches("\\d{9,18}"))
                throw fail("Enter a valid account number");
            if (value(p, "acc_holder_name").isEmpty())
                throw fail("Enter the account holder's name");
            String ifsc = value(p, "ifsc_code").toUpperCase(Locale.ENGLISH);
            if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}"))
                throw fail("Enter a valid IFSC code");
            byte[] photo = files.get("photo_bank");
            if ((photo == null || photo.length == 0) && bank.optString("photo_bank").isEmpty())
                throw fail("Upload your passbook photo");
            if (photo != null && photo.length > 0)
                bank.put("photo_bank", upload("passbook_" + c.getString("cust_code"), photo));
            bank.put("bank_id", p.get("bank_id")).put("acc_num", p.get("acc_num"))
                    .put("acc_holder_name", value(p, "acc_holder_name")).put("ifsc_code", ifsc);
        } else {
            throw fail("Select account type");
        }
        bank.put("acc_type", type).put("varify_status", "-1").put("verify_date", "").put("verify_time", "");
        return ok("Bank details saved, verification pending");
    }

    private JSONObject profile(Map<String, String> p) throws JSONException {
        JSONObject c = customerOf(p);
        JSONObject area = find(data.getJSONArray("areas"), "area_id", c.getString("area_id"));
        JSONObject state = find(data.getJSONArray("states"), "state_id", area.getString("state_id"));
        JSONArray segments = new JSONArray();
        for (String id : c.getString("cust_segment_id").split(",")) {
            JSONObject segment = find(data.getJSONArray("segments"), "segment_id", id.trim());
            if (segment != null)
                segments.put(segment);
        }
        JSONObject profile = new JSONObject().put("zone", state.getString("zone")).put("state", state.getString("state"))
                .put("area_name", area.getString("area_name")).put("cust_photo", photoUrl(c.getString("photo")))
                .put("segment_list", segments);
        for (String key : new String[]{"cust_code", "cust_shop_name", "cust_fname", "cust_lname", "addrs1", "addrs2", "addrs3",
                "cust_lat", "cust_lng", "cust_loc_addr", "cust_pincode", "cust_phone", "cust_mobile", "cust_other_mobile",
                "cust_email", "cust_dob", "cust_anv_date", "turn_over"})
            profile.put(key, c.getString(key));
        return ok("").put("profile_details", profile);
    }

    /** Point totals: all points earned, redeemed (not failed) and what can be redeemed now. */
    private JSONObject pointSummary(Map<String, String> p, boolean all) throws JSONException {
        JSONObject c = customerOf(p);
        List<JSONObject> bonus = bonusRows(c), boosters = boosterRows(c);
        int scan = sum(list(c.getJSONArray("points")), "rdm_points", "is_credited", "1");
        int bonusPoints = sum(bonus, "bonus_points", null, null), boosterPoints = sum(boosters, "booster_points", null, null);
        int total = scan + bonusPoints + boosterPoints;
        int redeemed = redeemed(c);
        JSONObject reply = ok("").put("total_points", String.valueOf(total)).put("redeemed_points", String.valueOf(redeemed))
                .put("bal_points", String.valueOf(total - redeemed)).put("total_redeemable_points", String.valueOf(redeemable(c)));
        if (all)
            return reply.put("scan_points", String.valueOf(scan)).put("bonus_points", String.valueOf(bonusPoints))
                    .put("product_points", String.valueOf(boosterPoints));
        boolean pending = find(c.getJSONArray("redemptions"), "wd_status_cd", "0") != null;
        return reply.put("wd_pending_status", pending ? "1" : "0");
    }

    private int redeemed(JSONObject c) throws JSONException {
        return sum(list(c.getJSONArray("redemptions")), "wd_amt", null, null)
                - sum(list(c.getJSONArray("redemptions")), "wd_amt", "wd_status_cd", "2");
    }

    /** Credited scan points plus the points of ended schemes, less what is redeemed or requested. */
    private int redeemable(JSONObject c) throws JSONException {
        int points = sum(list(c.getJSONArray("points")), "rdm_points", "is_credited", "1")
                + sum(bonusRows(c), "bonus_points", "is_running", "0") + sum(boosterRows(c), "booster_points", "is_running", "0");
        return Math.max(0, points - redeemed(c));
    }

    private JSONObject redeemPoints(Map<String, String> p) throws JSONException {
        JSONObject c = customerOf(p);
        if (find(c.getJSONArray("redemptions"), "wd_status_cd", "0") != null)
            throw fail("You can't redeem until your last redemption request is done");
        int amount = number(p.get("wd_amt"), 0), redeemable = redeemable(c);
        if (amount < 1 || amount > redeemable)
            throw fail("You can redeem 1 to " + redeemable + " points");
        JSONObject bank = bank(c);
        JSONObject request = new JSONObject().put("wd_id", nextId("redemptions", "wd_id")).put("wd_type", value(p, "wd_type"))
                .put("wd_amt", String.valueOf(amount)).put("wd_mobile", "").put("wd_acc_no", "").put("wd_ifsc", "").put("wd_bname", "")
                .put("wd_status_cd", "0").put("wd_date", today()).put("wd_time", now()).put("paytm_order_id", "")
                .put("status_message", "Awaiting approval");
        if (value(p, "wd_type").equals("1")) {
            if (bank.getString("paytm_mobile").isEmpty())
                throw fail("Add your wallet mobile number in bank details first");
            request.put("wd_mobile", bank.getString("paytm_mobile"));
        } else if (value(p, "wd_type").equals("2")) {
            if (bank.getString("acc_num").isEmpty())
                throw fail("Add your bank account in bank details first");
            request.put("wd_acc_no", bank.getString("acc_num")).put("wd_ifsc", bank.getString("ifsc_code"))
                    .put("wd_bname", bank.getString("bank_name"));
        } else {
            throw fail("Select account type");
        }
        c.getJSONArray("redemptions").put(request);
        return ok("Redemption request for " + amount + " points sent");
    }

    private JSONObject withdrawalHistory(Map<String, String> p) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : inDates(list(customerOf(p).getJSONArray("redemptions")), "wd_date", p)) {
            String code = row.getString("wd_status_cd");
            rows.add(copy(row).put("wd_status", code.equals("0") ? "Pending" : code.equals("1") ? "Success" : "Failed"));
        }
        return page(ok(""), "redemption_list", rows, p);
    }

    /** The customer's bonus rows: scheme, its slabs, the points earned and whether it still runs. */
    private List<JSONObject> bonusRows(JSONObject c) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject bonus : list(c.getJSONArray("bonus"))) {
            JSONObject scheme = find(data.getJSONArray("bonus_schemes"), "sbs_id", bonus.getString("sbs_id"));
            rows.add(copy(scheme).put("bonus_points", bonus.getString("bonus_points"))
                    .put("bonus_sbsd_id", bonus.getString("bonus_sbsd_id")).put("is_running", running(scheme)));
        }
        return rows;
    }

    private JSONObject bonusDetails(Map<String, String> p) throws JSONException {
        List<JSONObject> rows = inDates(bonusRows(customerOf(p)), "from_date", p);
        JSONObject reply = ok("").put("total_bonus_points", String.valueOf(sum(rows, "bonus_points", null, null)))
                .put("usable_bonus_points", String.valueOf(sum(rows, "bonus_points", "is_running", "0")));
        return page(reply, "bonus_list", rows, p);
    }

    /** The booster schemes the customer earned in, with the points summed over their items. */
    private List<JSONObject> boosterRows(JSONObject c) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject scheme : list(data.getJSONArray("booster_schemes"))) {
            int points = 0;
            boolean earned = false;
            for (JSONObject detail : list(scheme.getJSONArray("details"))) {
                JSONObject mine = find(c.getJSONArray("boosters"), "bstr_slb_dtl_id", detail.getString("bstr_slb_dtl_id"));
                if (mine != null) {
                    earned = true;
                    points += mine.getInt("booster_points");
                }
            }
            if (earned)
                rows.add(new JSONObject().put("bstr_slb_id", scheme.getString("bstr_slb_id"))
                        .put("bstr_slb_name", scheme.getString("bstr_slb_name")).put("from_date", scheme.getString("from_date"))
                        .put("to_date", scheme.getString("to_date")).put("status", scheme.getString("status"))
                        .put("is_running", running(scheme)).put("booster_points", String.valueOf(points)));
        }
        return rows;
    }

    private JSONObject boosterList(Map<String, String> p) throws JSONException {
        List<JSONObject> rows = inDates(boosterRows(customerOf(p)), "from_date", p);
        JSONObject reply = ok("").put("total_booster_points", String.valueOf(sum(rows, "booster_points", null, null)))
                .put("usable_booster_points", String.valueOf(sum(rows, "booster_points", "is_running", "0")));
        return page(reply, "booster_scheme_list", rows, p);
    }

    private JSONObject boosterDetails(Map<String, String> p) throws JSONException {
        JSONObject c = customerOf(p);
        JSONObject scheme = find(data.getJSONArray("booster_schemes"), "bstr_slb_id", p.get("bstr_slb_id"));
        if (scheme == null)
            throw fail("Scheme not found");
        JSONArray details = new JSONArray();
        for (JSONObject detail : list(scheme.getJSONArray("details"))) {
            JSONObject mine = find(c.getJSONArray("boosters"), "bstr_slb_dtl_id", detail.getString("bstr_slb_dtl_id"));
            details.put(copy(detail).put("booster_points", mine == null ? "0" : mine.getString("booster_points")));
        }
        return ok("").put("booster_details", details);
    }

    private JSONObject items(Map<String, String> p) throws JSONException {
        customerOf(p);
        String search = value(p, "search_txt").toLowerCase(Locale.ENGLISH);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject item : list(data.getJSONArray("items"))) {
            if ((value(p, "item_type").isEmpty() || item.getString("item_type").equals(p.get("item_type")))
                    && (value(p, "category_id").isEmpty() || item.getString("category_id").equals(p.get("category_id")))
                    && (value(p, "segment_id").isEmpty() || item.getString("segment_id").equals(p.get("segment_id")))
                    && (item.getString("item_name") + " " + item.getString("item_code")).toLowerCase(Locale.ENGLISH).contains(search))
                rows.add(item(item));
        }
        return page(ok(""), "item_list", rows, p);
    }

    /** An item with its names and prices: basic = MRP without GST, sell price = basic less the discount. */
    private JSONObject item(JSONObject item) throws JSONException {
        double basic = item.getDouble("item_mrp") / (1 + item.getDouble("item_gst") / 100);
        double discount = basic * item.getDouble("discount_percent") / 100;
        return copy(item)
                .put("segment", find(data.getJSONArray("segments"), "segment_id", item.getString("segment_id")).getString("segment"))
                .put("category", find(data.getJSONArray("item_categories"), "category_id", item.getString("category_id")).getString("category"))
                .put("item_basic", money(basic)).put("discount_amount", money(discount)).put("item_sell_price", money(basic - discount));
    }

    private JSONObject filterList(Map<String, String> p) throws JSONException {
        customerOf(p);
        JSONArray types = new JSONArray();
        List<String> seen = new ArrayList<>();
        for (JSONObject item : list(data.getJSONArray("items"))) {
            if (!seen.contains(item.getString("item_type"))) {
                seen.add(item.getString("item_type"));
                types.put(new JSONObject().put("item_type", item.getString("item_type")));
            }
        }
        return ok("").put("item_type_list", types).put("category_list", data.getJSONArray("item_categories"))
                .put("segment_list", data.getJSONArray("segments"));
    }

    private JSONObject placeOrder(Map<String, String> p) throws JSONException {
        JSONObject c = customerOf(p);
        JSONArray cart;
        try {
            cart = new JSONArray(value(p, "order_items"));
        } catch (JSONException e) {
            throw fail("Your cart is empty");
        }
        if (cart.length() == 0)
            throw fail("Your cart is empty");
        JSONArray lines = new JSONArray();
        for (int i = 0; i < cart.length(); i++) {
            JSONObject line = cart.getJSONObject(i);
            if (find(data.getJSONArray("items"), "item_id", line.optString("item_id")) == null)
                throw fail("Item " + line.optString("item_id") + " is not available");
            if (number(line.optString("item_qty"), 0) < 1)
                throw fail("Enter a quantity for every item");
            lines.put(new JSONObject().put("item_id", line.getString("item_id")).put("item_qty", String.valueOf(number(line.getString("item_qty"), 0))));
        }
        String id = nextId("orders", "order_id");
        String number = String.format(Locale.ENGLISH, "ORD%05d", 2000 + Integer.parseInt(id));
        c.getJSONArray("orders").put(new JSONObject().put("order_id", id).put("order_no", number).put("order_date", today())
                .put("order_time", now()).put("order_status", "PN").put("order_remarks", value(p, "order_remarks"))
                .put("min_ord_val", data.getString("min_ord_val")).put("excise_inv_no", "").put("excise_inv_dt", "")
                .put("transporter", "").put("lr_no", "").put("lr_date", "").put("lines", lines));
        return ok("Order " + number + " placed").put("order_id", id).put("order_no", number);
    }

    private JSONObject orderList(Map<String, String> p) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject order : inDates(list(customerOf(p).getJSONArray("orders")), "order_date", p)) {
            int qty = 0;
            double basic = 0, sell = 0;
            for (JSONObject line : orderLines(order)) {
                qty += line.getInt("item_qty");
                basic += line.getDouble("item_basic") * line.getInt("item_qty");
                sell += line.getDouble("item_sell_total_amt");
            }
            JSONObject row = copy(order).put("order_total_qty", String.valueOf(qty))
                    .put("order_total_sell_price", money(sell)).put("basic_value", money(basic));
            row.remove("lines");
            rows.add(row);
        }
        return page(ok(""), "order_list", rows, p);
    }

    private JSONObject orderDetails(Map<String, String> p) throws JSONException {
        JSONObject order = find(customerOf(p).getJSONArray("orders"), "order_id", p.get("order_id"));
        if (order == null)
            throw fail("Order not found");
        return page(ok(""), "order_details_list", orderLines(order), p);
    }

    /** An order's lines, priced from the items. */
    private List<JSONObject> orderLines(JSONObject order) throws JSONException {
        List<JSONObject> lines = new ArrayList<>();
        for (JSONObject line : list(order.getJSONArray("lines"))) {
            JSONObject item = item(find(data.getJSONArray("items"), "item_id", line.getString("item_id")));
            int qty = line.getInt("item_qty");
            item.put("order_id", order.getString("order_id")).put("item_qty", String.valueOf(qty))
                    .put("item_sell_amt", item.getString("item_sell_price")).put("item_discount_percent", item.getString("discount_percent"))
                    .put("item_discount_amt", money(item.getDouble("discount_amount") * qty))
                    .put("item_sell_total_amt", money(item.getDouble("item_sell_price") * qty));
            lines.add(item);
        }
        return lines;
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("success", true).put("message", message);
    }

    private static JSONObject failure(String message, boolean logout) {
        try {
            JSONObject reply = new JSONObject().put("success", false).put("message", message);
            return logout ? reply.put("is_logout", true) : reply;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Fail fail(String message) {
        return new Fail(message, false);
    }

    /** The customer of the request's cust_code; an unknown code ends the app's session. */
    private JSONObject customerOf(Map<String, String> p) throws JSONException {
        JSONObject c = find(data.getJSONArray("customers"), "cust_code", p.get("cust_code"));
        if (c == null)
            throw new Fail("Your session has ended, please sign in again", true);
        return c;
    }

    /** The customer owning the mobile as its own or as an added login (only verified logins if asked). */
    private JSONObject byMobile(String mobile, boolean verifiedLogins) throws JSONException {
        for (JSONObject c : list(data.getJSONArray("customers"))) {
            JSONObject login = find(c.getJSONArray("logins"), "mobile", mobile);
            if (c.getString("cust_mobile").equals(mobile) || login != null && (!verifiedLogins || login.getBoolean("verified")))
                return c;
        }
        return null;
    }

    /** "Sends" a new 4-digit code (the length the app's code screens accept) by SMS. */
    private void sendCode(String mobile) {
        String code = String.format(Locale.ENGLISH, "%04d", random.nextInt(10000));
        lastCodes.put(mobile, code);
        pendingCodes.put(mobile, code);
        sms(mobile, "Your verification code is " + code);
    }

    private void checkCode(String mobile, String code) {
        if (code == null || !code.equals(pendingCodes.get(mobile)))
            throw fail("Wrong verification code");
        pendingCodes.remove(mobile);
    }

    private void sms(String mobile, String text) {
        outbox.add(mobile + ": " + text);
        System.out.println("[SMS stand-in] " + mobile + ": " + text);
    }

    /** Keeps an uploaded image; returns its name. */
    private String upload(String prefix, byte[] bytes) {
        String name = prefix + "_" + (uploads.size() + 1) + (bytes.length > 1 && bytes[1] == 'P' ? ".png" : ".jpg");
        uploads.put(name, bytes);
        return name;
    }

    private String photoUrl(String name) {
        return name == null || name.isEmpty() ? "" : host + "/portal/uploads/" + name;
    }

    /** Rows of the array whose date (the first 10 chars of key) lies in from_date..to_date when sent; newest first. */
    private static List<JSONObject> inDates(List<JSONObject> all, final String key, Map<String, String> p) throws JSONException {
        String from = value(p, "from_date"), to = value(p, "to_date");
        if (!from.isEmpty() || !to.isEmpty()) {
            LocalDate fromDate, toDate;
            try {
                fromDate = LocalDate.parse(from);
                toDate = LocalDate.parse(to);
            } catch (RuntimeException e) {
                throw fail("Select both dates");
            }
            if (fromDate.isAfter(toDate))
                throw fail("From date must not be after to date");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            String date = all.get(i).getString(key).substring(0, 10);
            if (from.isEmpty() || date.compareTo(from) >= 0 && date.compareTo(to) <= 0)
                rows.add(all.get(i));
        }
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.optString(key).substring(0, 10).compareTo(a.optString(key).substring(0, 10));
            }
        });
        return rows;
    }

    /** Puts total_data and the page of rows from skip_data, get_data long (20 when not sent). */
    private static JSONObject page(JSONObject reply, String key, List<JSONObject> rows, Map<String, String> p) throws JSONException {
        int skip = Math.max(0, number(p.get("skip_data"), 0)), get = number(p.get("get_data"), 20);
        JSONArray page = new JSONArray();
        for (int i = skip; i < Math.min(rows.size(), skip + get); i++)
            page.put(rows.get(i));
        return reply.put("total_data", rows.size()).put(key, page);
    }

    /** Sum of an integer field over the rows, only rows whose whereKey equals whereValue when given. */
    private static int sum(List<JSONObject> rows, String key, String whereKey, String whereValue) throws JSONException {
        int total = 0;
        for (JSONObject row : rows)
            if (whereKey == null || row.getString(whereKey).equals(whereValue))
                total += row.getInt(key);
        return total;
    }

    private String nextId(String listKey, String idKey) throws JSONException {
        int max = 0;
        for (JSONObject c : list(data.getJSONArray("customers")))
            for (JSONObject row : list(c.getJSONArray(listKey)))
                max = Math.max(max, row.getInt(idKey));
        return String.valueOf(max + 1);
    }

    private static String running(JSONObject scheme) throws JSONException {
        String today = today();
        return today.compareTo(scheme.getString("from_date")) >= 0 && today.compareTo(scheme.getString("to_date")) <= 0 ? "1" : "0";
    }

    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (int i = 0; value != null && i < array.length(); i++)
            if (value.equals(array.getJSONObject(i).optString(key)))
                return array.getJSONObject(i);
        return null;
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++)
            list.add(array.getJSONObject(i));
        return list;
    }

    private static JSONObject copy(JSONObject o) throws JSONException {
        return new JSONObject(o.toString());
    }

    private static String value(Map<String, String> p, String key) {
        return p.get(key) == null ? "" : p.get(key).trim();
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String money(double amount) {
        return String.format(Locale.ENGLISH, "%.2f", amount);
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static String now() {
        return LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
    }
}
