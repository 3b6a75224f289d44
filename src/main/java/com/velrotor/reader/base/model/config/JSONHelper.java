package com.velrotor.reader.base.model.config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Reading helpers for arrays of the JSON app configuration. */
public final class JSONHelper {

    private JSONHelper() {
    }

    /** The array's values as strings; an empty array for null. */
    public static String[] toStringArray(JSONArray array) {
        if (array == null) {
            return new String[0];
        }
        String[] result = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            result[i] = array.optString(i);
        }
        return result;
    }

    /** The array's objects, skipping entries that are not objects; none for null. */
    public static List<JSONObject> iterate(JSONArray array) {
        List<JSONObject> result = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    result.add(object);
                }
            }
        }
        return result;
    }

    public static Iterator<JSONObject> iterator(JSONArray array) {
        return iterate(array).iterator();
    }
}
