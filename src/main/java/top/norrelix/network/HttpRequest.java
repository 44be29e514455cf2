/*
 * Sends form-encoded POSTs on a shared cached thread pool and gives the body to the callback on
 * that same pool thread, not the server thread. Build a request with the setters, then call post.
 * A connection, status or read failure yields defaultResult instead of an exception, and
 * exceptions from the callback are printed, not passed on.
 */
package top.norrelix.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import top.norrelix.bean.HttpResult;
import top.norrelix.constant.UrlUtils;
import top.norrelix.interfaces.OnResponseCallBack;
import top.norrelix.utils.MPOutput;

/**
 * Asynchronous form POST. A request that fails hands the default result to its callback.
 */
public class HttpRequest {
    /**
     * Shared by every request; volatile because interrupt replaces it while other threads call
     * post.
     */
    private static volatile ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Returned by every failed request, so callbacks parse it like a real reply.
     */
    private static volatile String defaultResult = "";

    private Object callbackParam;
    private OnResponseCallBack onResponseCallBack;

    public static void setDefaultResult(String result) {
        defaultResult = result;
    }

    /**
     * Stops the requests still pending; later requests run on a new pool.
     */
    public static synchronized void interrupt() {
        // shutdownNow interrupts running tasks and discards queued ones, and the callbacks of
        // those queued tasks never run.
        executor.shutdownNow();
        executor = Executors.newCachedThreadPool();
    }

    public HttpRequest setCallbackParam(Object callbackParam) {
        this.callbackParam = callbackParam;
        return this;
    }

    public HttpRequest setOnResponseCallBack(OnResponseCallBack onResponseCallBack) {
        this.onResponseCallBack = onResponseCallBack;
        return this;
    }

    public void post(String url) {
        post(url, new HashMap<>());
    }

    /**
     * The params map is read later on the pool thread, so the caller should leave it unchanged
     * after calling post.
     */
    public void post(String url, Map<String, String> params) {
        executor.execute(() -> {
            String result = request(url, params);
            // Without a callback the request still runs and its result is discarded.
            if (onResponseCallBack != null) {
                try {
                    onResponseCallBack.onResponse(new HttpResult(result, callbackParam));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private String request(String url, Map<String, String> params) {
        StringJoiner form = new StringJoiner("&");
        UrlUtils urlUtils = new UrlUtils();
        // Each value goes through String.valueOf, so a null value is sent as the text null; pairs
        // follow the map's iteration order.
        params.forEach((key, value) -> form.add(key + "=" + urlUtils.UrlEncode(String.valueOf(value))));
        if (MPOutput.isDebug()) {
            MPOutput.log("POST " + url + " " + form);
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting may take up to 5 s and each read up to 10 s before the catch returns the
            // default result.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // For an HTTP error status getInputStream throws, so those replies also end in the
            // default result.
            try (InputStream in = connection.getInputStream()) {
                in.transferTo(body);
            }
            String result = body.toString(StandardCharsets.UTF_8);
            if (MPOutput.isDebug()) {
                MPOutput.log("<< " + result);
            }
            return result;
        } catch (Exception e) {
            if (MPOutput.isDebug()) {
                MPOutput.log("<< " + e);
            }
            return defaultResult;
        }
    }
}
