/*
 * Each instance starts its request as soon as it is built. The constructor copies the params and
 * queues a task on a shared thread pool. That task runs post, which opens the connection, hands
 * the body to writeBody and reads the reply as text. The result, and on failure the
 * progress-dialog removal, are posted to a main-thread handler, so the listener runs on the UI
 * thread. A subclass changes only the body format, by overriding writeBody.
 */
package com.fentevo.requests;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fentevo.utils.AppLog;
import com.fentevo.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts every param but "url" as a form to params.get("url") off the main thread, and hands the
 * JSON reply to the listener on the main thread with the service code. A failed request reaches
 * the listener as {"success": false, "message": …} once the progress dialog is removed.
 */
public class HttpAsyncRequester {
    /**
     * A cached pool starts threads as needed, so requests run side by side and their replies can
     * arrive in any order.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public HttpAsyncRequester(Context context, HashMap<String, String> params, final int serviceCode,
                              final OnTaskCompleteListener listener) {
        // post removes "url" from the map it is given, so working on a copy leaves the caller's
        // params unchanged.
        final HashMap<String, String> map = new HashMap<>(params);
        final Handler handler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject reply;
                try {
                    reply = new JSONObject(post(map));
                } catch (IOException | JSONException e) {
                    AppLog.log("HttpAsyncRequester", map.get("url") + " " + e);
                    reply = new JSONObject();
                    try {
                        reply.put("success", false);
                        reply.put("message", "Unable to reach the server, please try again");
                    } catch (JSONException ignored) {
                    }
                    // This is posted on the same handler before the listener's runnable, so the
                    // dialog is already gone when the listener runs.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Utils.removeCustomeProgressDialog();
                        }
                    });
                }
                final JSONObject response = reply;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTaskCompleted(response, serviceCode);
                    }
                });
            }
        });
    }

    private String post(HashMap<String, String> map) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(map.remove("url")).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        writeBody(connection, map);
        // Codes from 400 up carry their body on the error stream, which can be null. A null stream
        // gives an empty string, and an empty string fails to parse as JSON.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        connection.disconnect();
        return out.toString("UTF-8");
    }

    /**
     * Writes the params as application/x-www-form-urlencoded.
     */
    protected void writeBody(HttpURLConnection connection, Map<String, String> map) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (body.length() > 0)
                body.append('&');
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        // Headers must be set before the output stream opens. A null value was written above as an
        // empty field, as in "a=&b=2".
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
    }
}
