// Stand-in for the Facebook SDK (facebook-android-sdk 4.x), which can't be had here: a request to the Graph API.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

/**
 * A Graph API request, answered from what the access token carries. Served: GET "me" (fields
 * id and name, and email when the token holds the "email" permission; "id,name" when no fields
 * are asked) and DELETE "me/permissions" (clears the granted permissions of the current token,
 * if it is this one). The callback runs on the main looper, after executeAsync has returned.
 */
public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters != null ? parameters : new Bundle();
    }

    /**
     * Nothing goes over the network: the answer is built from the token itself, whereas the SDK
     * sends the HTTP request off the main thread before calling back.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = serve();
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private GraphResponse serve() {
        if (accessToken == null) {
            return new GraphResponse(null, "An active access token must be used.");
        }
        try {
            if (httpMethod == HttpMethod.GET && graphPath.equals("me")) {
                return new GraphResponse(me(), null);
            }
            // The Graph API call does not touch the cached token in the SDK, but here it empties
            // the granted permissions of the matching current token.
            if (httpMethod == HttpMethod.DELETE && graphPath.equals("me/permissions")) {
                AccessToken current = AccessToken.getCurrentAccessToken();
                if (current != null && current.getToken().equals(accessToken.getToken())) {
                    AccessToken.setCurrentAccessToken(new AccessToken(current.getToken(), current.getUserId(),
                            Collections.<String>emptySet(), current.getDeclinedPermissions(),
                            current.getName(), current.getEmail()));
                }
                return new GraphResponse(new JSONObject().put("success", true), null);
            }
        } catch (JSONException e) {
            return new GraphResponse(null, e.getMessage());
        }
        return new GraphResponse(null, "Unsupported request: " + httpMethod + " /" + graphPath);
    }

    private JSONObject me() throws JSONException {
        String fields = parameters.getString("fields", "id,name");
        JSONObject me = new JSONObject();
        // Fields other than id, name and email are dropped without a word, whereas the Graph API
        // answers a nonexistent field with an error.
        for (String field : fields.split(",")) {
            field = field.trim();
            if (field.equals("id")) {
                me.put("id", accessToken.getUserId());
            } else if (field.equals("name")) {
                me.put("name", accessToken.getName());
            } else if (field.equals("email") && accessToken.getPermissions().contains("email")) {
                me.put("email", accessToken.getEmail());
            }
        }
        return me;
    }
}
