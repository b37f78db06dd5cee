/*
 * Parses and writes the member profile as JSON; newInstance and toString are inverses, so a
 * profile written by toString reads back with the same muid, name and avatars.
 */
package com.galnovex.chaoke.base.esn.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in member's profile. toString() gives the JSON that newInstance reads.
 */
public class UserData {
    private int muid;
    private String name;
    /** Never empty: "" stands for no avatar. */
    private String[] avatars;

    public static UserData newInstance(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        UserData user = new UserData();
        user.muid = obj.optInt("muid");
        user.name = obj.optString("name");
        JSONArray arr = obj.optJSONArray("avatars");
        // n is 0 when avatars is missing, which still leaves the array at length 1 below.
        int n = arr == null ? 0 : arr.length();
        user.avatars = new String[Math.max(n, 1)];
        // Slot 0 starts as "" and is overwritten when any avatar exists: no array gives [""], and
        // ["a","b"] gives ["a","b"].
        user.avatars[0] = "";
        for (int i = 0; i < n; i++) {
            user.avatars[i] = arr.optString(i);
        }
        return user;
    }

    public int getMuid() {
        return muid;
    }

    public String getName() {
        return name;
    }

    public String[] getAvatars() {
        return avatars;
    }

    @Override
    public String toString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("muid", muid).put("name", name).put("avatars", new JSONArray(avatars));
        } catch (JSONException e) {
            // toString cannot throw a checked exception, so a JSON failure surfaces as
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
        return obj.toString();
    }
}
