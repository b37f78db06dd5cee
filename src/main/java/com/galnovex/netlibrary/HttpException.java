/*
 * Adds an int code to Exception's message; getErrorCode reads it back and getMessage gives the
 * text.
 */
package com.galnovex.netlibrary;

/**
 * A failed request: the HTTP status, the reply's error code, or -1 when no reply came.
 */
public class HttpException extends Exception {
    private final int errorCode;

    public HttpException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
