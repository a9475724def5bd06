package com.fenrafen.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A small key/value store for JSON text (the home data "home_data", the search history
 * "so_location"), kept in the SharedPreferences file "json_cache" so it outlives the process.
 * Absent keys give null.
 */
public class JsonCache {

    private final SharedPreferences prefs;

    private JsonCache(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("json_cache", Context.MODE_PRIVATE);
    }

    public static JsonCache get(Context context) {
        // A new instance on each call; all of them share one preferences file, so writes through
        // one are seen by the others.
        return new JsonCache(context);
    }

    public void put(String key, String value) {
        // commit writes synchronously, so the value is stored when put returns, and the calling
        // thread waits for it.
        prefs.edit().putString(key, value).commit();
    }

    public void put(String key, JSONArray value) {
        put(key, value.toString());
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    /**
     * The array stored under key, or null when absent or unreadable.
     */
    public JSONArray getAsJSONArray(String key) {
        String s = getString(key);
        if (s == null) {
            return null;
        }
        try {
            return new JSONArray(s);
        } catch (JSONException e) {
            // Text that doesn't parse as an array reads as absent.
            return null;
        }
    }

    public void remove(String key) {
        prefs.edit().remove(key).commit();
    }
}
