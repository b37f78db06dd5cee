/*
 * Plain holder with getters only; the time is kept as the text it was given and is not parsed.
 */
package com.galnovex.chaoke.base.esn.data;

/**
 * A member's activity in a space: how many posts they made and when they were last active.
 */
public class UserActiveData {
    private int feedCount;
    private String lastActiveTime;

    public int getFeedCount() {
        return feedCount;
    }

    public String getLastActiveTime() {
        return lastActiveTime;
    }
}
