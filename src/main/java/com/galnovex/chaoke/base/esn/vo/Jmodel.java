/*
 * Generic in the data's type, so one wrapper serves every reply; its fields have only getters and
 * are filled from the JSON.
 */
package com.galnovex.chaoke.base.esn.vo;

/**
 * The server's reply: an error code (0 = ok), a message and the data.
 */
public class Jmodel<T> {
    private int errorCode;
    private String message;
    private T data;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
