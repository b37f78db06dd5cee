/*
 * Builds the request URL from the server preference, the path and the encoded query parameters,
 * sends it with the session headers, and returns the body as UTF-8 text. A missing server, a
 * non-200 status and an I/O error all come out as HttpException. doGetAsync runs get on the shared
 * pool and posts either outcome to the main thread with the request's extra object.
 */
package com.galnovex.chaoke.base.esn.http;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.netlibrary.HttpException;
import com.galnovex.netlibrary.HttpParam;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends GET requests to the server named by the preference UrlConsts.SERVER_KEY, with the
 * logged-in member's session (access token, current space) in the headers.
 */
public class HttpManager {

    /** Sends the request on the pool and calls back on the main thread. */
    public static void doGetAsync(final HttpParam param, final IHttpCallback callback) {
        CommonThreadPoolExecutor.getInstance().execute(() -> {
            try {
                String json = get(param.url, param.params);
                // Both outcomes are posted to the main handler, so callbacks may touch views.
                ESNBaseApplication.getMainHandler().post(() -> callback.onSuccess(json, param.extra));
            } catch (HttpException e) {
                ESNBaseApplication.getMainHandler().post(() -> callback.onError(e, param.extra));
            }
        });
    }

    /** Sends the request on the calling thread and returns the reply's body. */
    public static String get(String path, Map<String, String> params) throws HttpException {
        // Read on every call, so a changed server setting applies to the next request.
        String server = PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getContext())
                .getString(UrlConsts.SERVER_KEY, null);
        if (TextUtils.isEmpty(server)) {
            // -1 marks a failure with no HTTP status, the same code used for I/O errors below.
            throw new HttpException(-1, "no server set");
        }
        HttpURLConnection conn = null;
        try {
            StringBuilder url = new StringBuilder(server).append(path);
            if (params != null) {
                // The first parameter gets '?' and the rest '&'; keys and values are form-encoded,
                // e.g. {q: "a b"} on "/s" gives "/s?q=a+b".
                char sep = '?';
                for (Map.Entry<String, String> e : params.entrySet()) {
                    url.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                    sep = '&';
                }
            }
            conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            UserInfoManager user = UserInfoManager.getInstance();
            // The token header is left out when there is none; Qz-Id is always sent.
            if (user.getAccessToken() != null) {
                conn.setRequestProperty("Access-Token", user.getAccessToken());
            }
            conn.setRequestProperty("Qz-Id", String.valueOf(user.getQzId()));
            // Any status other than 200, including other 2xx codes, fails with the status as the
            // error code.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new HttpException(conn.getResponseCode(), conn.getResponseMessage());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                // Reads until the end of the stream, where read returns -1.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // Timeouts and connection errors become code -1, with the exception text as the
            // message.
            throw new HttpException(-1, e.toString());
        } finally {
            if (conn != null) {
                // Runs on every path, whether the request succeeded or failed.
                conn.disconnect();
            }
        }
    }
}
