/*
 * A holder whose public final fields are set once; the map is stored as given, so later changes to
 * it show here.
 */
package com.galnovex.netlibrary;

import java.util.Map;

/**
 * A request: the path after the server's address, its query parameters, and an extra object that
 * is handed back to the callback.
 */
public class HttpParam {
    public final String url;
    public final Map<String, String> params;
    public final Object extra;

    public HttpParam(String url, Map<String, String> params, Object extra) {
        this.url = url;
        this.params = params;
        this.extra = extra;
    }
}
