/*
 * Holds only the job number; other parts of the reply are not kept.
 */
package com.galnovex.chaoke.base.esn.vo;

/**
 * The member's info in the current space (the data of the my-info reply).
 */
public class User {
    private String jobNumber;

    public String getJobNumber() {
        return jobNumber;
    }
}
