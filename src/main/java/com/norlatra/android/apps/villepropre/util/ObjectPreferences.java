/*
 * Wraps one SharedPreferences file together with a single editor created at construction.
 * putObject and clear only stage changes in that editor, and nothing reaches the file until
 * commit. getObject reads the file itself, so values staged before commit are not yet visible to
 * it.
 */
package com.norlatra.android.apps.villepropre.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Stores objects as JSON in a SharedPreferences file. Changes are written by commit.
 */
public class ObjectPreferences {

    /**
     * One Gson instance is shared by every ObjectPreferences.
     */
    private static final Gson GSON = new Gson();

    private final SharedPreferences.Editor editor;
    private final SharedPreferences preferences;

    private ObjectPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
        this.editor = preferences.edit();
    }

    public static ObjectPreferences getInstance(Context context, String name, int mode) {
        return new ObjectPreferences(context.getSharedPreferences(name, mode));
    }

    public void putObject(String key, Object value) {
        editor.putString(key, GSON.toJson(value));
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public <T> T getObject(String key, Class<T> type) {
        String json = preferences.getString(key, null);
        // fromJson throws if the stored text cannot be read as the requested type.
        return json == null ? null : GSON.fromJson(json, type);
    }

    public void clear() {
        editor.clear();
    }

    public void commit() {
        // commit writes to disk synchronously on the calling thread.
        editor.commit();
    }
}
