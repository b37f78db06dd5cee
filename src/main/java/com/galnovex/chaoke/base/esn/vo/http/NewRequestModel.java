/*
 * Set once in the constructor. getPath builds the path on each call, and getParams returns the
 * caller's own map, so later changes to that map show in the request.
 */
package com.galnovex.chaoke.base.esn.vo.http;

import com.galnovex.chaoke.base.esn.contants.ESNConstants;

import java.util.Map;

/**
 * A call of the server's API: a given path, or else one made from the API version, the category
 * and the call ("/v4/user/getMyActiveInfo"), with its query parameters.
 */
public class NewRequestModel {
    private final String url;
    private final ESNConstants.InvokeRequestCategory category;
    private final ESNConstants.RequestInterface request;
    private final Map<String, String> params;
    private final int version;

    public NewRequestModel(String url, ESNConstants.InvokeRequestCategory category, ESNConstants.RequestInterface request,
                           Map<String, String> params, int version) {
        this.url = url;
        this.category = category;
        this.request = request;
        this.params = params;
        this.version = version;
    }

    public String getPath() {
        // A non-null url wins and the other parts are ignored. Otherwise category and request must
        // be non-null; version 2 with paths a and b gives /v2/a/b.
        return url != null ? url : "/v" + version + "/" + category.path + "/" + request.path;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
