/*
 * Holds one space entry read from a JSONObject, keeping only its id and short name.
 */
package com.galnovex.chaoke.base.esn.data;

import org.json.JSONObject;

/**
 * A space in the member's list. Read from the server's JSON; a list saved with Gson is read back
 * through the same constructor, so the keys read are the field names.
 */
public class QuanziData {
    private int id;
    private String shortName;

    public QuanziData(JSONObject json) {
        // Missing keys fall back to optInt's 0 and optString's "" instead of throwing.
        id = json.optInt("id");
        shortName = json.optString("shortName");
    }

    public int getId() {
        return id;
    }

    public String getShortName() {
        return shortName;
    }
}
