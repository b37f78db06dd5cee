/*
 * Receives HttpManager.doGetAsync outcomes: the body on success, or the HttpException with its
 * code.
 */
package com.galnovex.chaoke.base.esn.http;

import com.galnovex.netlibrary.HttpException;

/**
 * The outcome of a request, on the main thread; extra is the request's HttpParam extra.
 */
public interface IHttpCallback {
    void onSuccess(String json, Object extra);

    void onError(HttpException exception, Object extra);
}
