// Stand-in for the Facebook SDK (facebook-android-sdk 4.x), which can't be had here: a user's access token.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A token with its user and permissions. The current one is kept in the SDK's shared preferences,
 * so it outlives the process, as a real login does. Name and email stand for what the Graph API
 * knows of the user; the login screen's answer carries them.
 */
public final class AccessToken {

    private static final String CACHE_PREFERENCES = "com.facebook.AccessTokenManager.SharedPreferences";
    private static final String CACHE_KEY = "com.facebook.AccessTokenManager.CachedAccessToken";

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    private final Set<String> declinedPermissions;
    private final String name;
    private final String email;

    /**
     * The SDK's constructor takes an application id, a source and expiry dates instead of a name
     * and email, so a token here never expires.
     */
    public AccessToken(String accessToken, String userId, Collection<String> permissions,
                       Collection<String> declinedPermissions, String name, String email) {
        this.token = accessToken;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
        this.declinedPermissions = Collections.unmodifiableSet(new HashSet<>(declinedPermissions));
        this.name = name;
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public Set<String> getDeclinedPermissions() {
        return declinedPermissions;
    }

    String getName() {
        return name;
    }

    String getEmail() {
        return email;
    }

    public static AccessToken getCurrentAccessToken() {
        // Each call parses the preferences again and builds a new object, while the SDK hands back
        // the token it holds in memory.
        String cached = preferences().getString(CACHE_KEY, null);
        if (cached == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(cached);
            return new AccessToken(json.getString("token"), json.optString("user_id", null),
                    toSet(json.getJSONArray("permissions")), toSet(json.getJSONArray("declined_permissions")),
                    json.optString("name", null), json.optString("email", null));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The SDK also sends a local broadcast when the current token changes; nothing is broadcast
     * here.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        SharedPreferences.Editor editor = preferences().edit();
        if (accessToken == null) {
            editor.remove(CACHE_KEY);
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("token", accessToken.token);
                json.put("user_id", accessToken.userId);
                json.put("permissions", new JSONArray(accessToken.permissions));
                json.put("declined_permissions", new JSONArray(accessToken.declinedPermissions));
                json.put("name", accessToken.name);
                json.put("email", accessToken.email);
                editor.putString(CACHE_KEY, json.toString());
            } catch (JSONException e) {
                throw new FacebookException(e.getMessage());
            }
        }
        editor.apply();
    }

    private static SharedPreferences preferences() {
        return FacebookSdk.getApplicationContext().getSharedPreferences(CACHE_PREFERENCES, Context.MODE_PRIVATE);
    }

    private static Set<String> toSet(JSONArray array) throws JSONException {
        Set<String> set = new HashSet<>();
        for (int i = 0; i < array.length(); i++) {
            set.add(array.getString(i));
        }
        return set;
    }

    @Override
    public String toString() {
        return "{AccessToken token:ACCESS_TOKEN_REMOVED permissions:" + permissions + "}";
    }
}
