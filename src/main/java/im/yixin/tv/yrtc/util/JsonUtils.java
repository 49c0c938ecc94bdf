/*
 * Provides null-tolerant helpers over org.json that parse a string into a JSONObject, or null, and
 * then read int, string or array values. A missing object or key yields the caller's default
 * instead of an exception.
 */
package im.yixin.tv.yrtc.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * The has check returns defaultValue when the key is absent. optInt also falls back to
     * defaultValue when the stored value cannot be converted to an int.
     */
    public static int getInt(JSONObject json, String key, int defaultValue) {
        if (json != null && json.has(key)) {
            return json.optInt(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static String getString(JSONObject json, String key) {
        return getString(json, key, null);
    }

    public static String getString(JSONObject json, String key, String defaultValue) {
        if (json != null && json.has(key)) {
            return json.optString(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * Chains parse and lookup, so an empty or malformed string, or a missing key, all yield null.
     */
    public static JSONArray getJsonArray(String data, String key) {
        JSONObject json = parseJsonObject(data);
        return getJsonArray(json, key);
    }

    /**
     * An empty or null string returns null without any parse attempt. Malformed JSON is printed
     * and also yields null.
     */
    public static JSONObject parseJsonObject(String data) {
        JSONObject json = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                json = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }
}
