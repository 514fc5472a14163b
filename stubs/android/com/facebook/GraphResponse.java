// Stand-in for the Facebook SDK (facebook-android-sdk 4.x), which can't be had here: the answer to a Graph request.
package com.facebook;

import org.json.JSONObject;

/**
 * The JSON answer, or an error message when the request could not be served.
 */
public class GraphResponse {

    private final JSONObject jsonObject;
    private final String error;

    GraphResponse(JSONObject jsonObject, String error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    @Override
    public String toString() {
        return "{Response: responseCode: " + (error == null ? 200 : 400) + ", graphObject: " + jsonObject
                + ", error: " + error + "}";
    }
}
