/*
 * Two ways to call the server on the shared pool. invokeApi builds the path from a category and a
 * call and hands back the raw body. doGet takes a prebuilt path and parameters and turns the body
 * into data through a parser. Both post the outcome to the main handler, so listeners run on the
 * main thread.
 */
package com.galnovex.chaoke.base.esn.task;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.vo.http.CommonDataParser;
import com.galnovex.chaoke.base.esn.vo.http.NewRequestModel;
import com.galnovex.netlibrary.HttpException;

import java.util.Map;

/**
 * Calls the server's API off the main thread (through HttpManager) and reports on the main thread.
 */
public class MAsyncTask {
    private static final String TAG = "MAsyncTask";

    /** Stands for one call, from its start to its end. */
    public static class TaskMessage {
    }

    public interface OnTaskListener {
        void onPreExecute(TaskMessage msg, ESNConstants.RequestInterface request);

        /** json is the reply's body, or null when the request failed. */
        void onPostExecute(TaskMessage msg, ESNConstants.RequestInterface request, String json);
    }

    public interface NewOnTaskListener {
        /** data is the reply's data, of the parser's class. */
        void onSuccess(Object data);

        /** errorCode is the reply's error code, the HTTP status, or -1 when no reply came. */
        void onFailure(int errorCode, String message);
    }

    /** onPreExecute runs at once on the caller's thread, onPostExecute later on the main thread. */
    public static void invokeApi(ESNConstants.InvokeRequestCategory category, final ESNConstants.RequestInterface request,
                                 final Map<String, String> params, final OnTaskListener listener) {
        // The same message object goes to onPreExecute and onPostExecute, which lets a listener
        // pair the two calls.
        final TaskMessage msg = new TaskMessage();
        // For example, USER and INVOKE_USER_GET_MY_MEMEBER_INFO_NEW give "/user/getMyMemberInfo".
        final String path = "/" + category.path + "/" + request.path;
        listener.onPreExecute(msg, request);
        CommonThreadPoolExecutor.getInstance().execute(() -> {
            // Stays null on failure; the error is only logged, and onPostExecute still runs, with
            // null.
            String json = null;
            try {
                json = HttpManager.get(path, params);
            } catch (HttpException e) {
                EsnLogger.e(TAG, "invokeApi " + path + " failed", e);
            }
            // Copied to a final local because the lambda below can only capture effectively final
            // variables.
            final String reply = json;
            ESNBaseApplication.getMainHandler().post(() -> listener.onPostExecute(msg, request, reply));
        });
    }

    public static void doGet(final NewRequestModel model, final CommonDataParser parser, final NewOnTaskListener listener) {
        CommonThreadPoolExecutor.getInstance().execute(() -> {
            try {
                // Parsing runs on the pool thread, so the listener gets ready data on the main
                // thread.
                final Object data = parser.parse(HttpManager.get(model.getPath(), model.getParams()));
                ESNBaseApplication.getMainHandler().post(() -> listener.onSuccess(data));
            } catch (HttpException e) {
                // getErrorCode is the HTTP status, or -1 when no server was set or the connection
                // failed.
                ESNBaseApplication.getMainHandler().post(() -> listener.onFailure(e.getErrorCode(), e.getMessage()));
            }
        });
    }
}
