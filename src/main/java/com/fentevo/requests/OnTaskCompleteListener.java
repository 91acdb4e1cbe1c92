package com.fentevo.requests;

import org.json.JSONObject;

/**
 * Receives a request's JSON reply, with the service code the request was started with.
 */
public interface OnTaskCompleteListener {
    void onTaskCompleted(JSONObject response, int serviceCode);
}
