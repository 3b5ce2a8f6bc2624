/*
 * Runs HTTP requests on a pool of four background threads and hands each result back on the main
 * thread through HttpResponseCallback. Each public entry point chooses the method, an optional
 * query map, a content type and a lazily built body, then passes them to request. request resolves
 * the base address from manifest meta-data, adds a bearer token from the "my_prefs" preferences
 * when one is stored, sends the body and reads the reply as UTF-8 text. A status outside 2xx
 * becomes an IOException delivered to onError, and a 401 also sends a local broadcast.
 */
package com.sdk.glassessdksample.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sdk.glassessdksample.ui.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求工具类
 * 请求在后台线程执行，回调在主线程返回；服务器地址取自清单 application 的 meta-data
 */
public class HttpUtil {
    private static final String SERVER_URL_KEY = "com.sdk.glassessdksample.SERVER_URL";
    private static final String ACTION_UNAUTHORIZED = "com.sdk.glassessdksample.UNAUTHORIZED";
    /**
     * Milliseconds: 15 s to establish the connection and 30 s of silence allowed while reading.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    /**
     * One pool serves every call for the life of the process, so at most four requests run at once
     * and the rest queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);

    public interface HttpResponseCallback {
        void onSuccess(String response);
        void onError(Exception e);
    }

    /**
     * GET sends no body, so no Content-Type header is set.
     */
    public static void get(String path, HttpResponseCallback callback) {
        request("GET", path, null, null, null, callback);
    }

    public static void post(String path, String json, HttpResponseCallback callback) {
        request("POST", path, null, "application/json; charset=utf-8", () -> utf8(json), callback);
    }

    /**
     * Query entries with a null value are dropped by queryString.
     */
    public static void postWithQuery(String path, Map<String, String> query, String json, HttpResponseCallback callback) {
        request("POST", path, query, "application/json; charset=utf-8", () -> utf8(json), callback);
    }

    /**
     * The file is read inside the body callable on the worker thread. A missing or unreadable file
     * therefore reaches onError instead of throwing here.
     */
    public static void postFile(String path, File file, String fieldName, Map<String, String> extra, HttpResponseCallback callback) {
        // A random UUID as boundary makes a clash with the file bytes very unlikely. The same
        // value appears in the header and between the parts.
        String boundary = UUID.randomUUID().toString();
        request("POST", path, null, "multipart/form-data; boundary=" + boundary,
                () -> multipart(boundary, fieldName, file.getName(), readFile(file), extra), callback);
    }

    public static void postByteArrayWithQuery(String path, byte[] data, String fileName, String fieldName,
                                              Map<String, String> query, HttpResponseCallback callback) {
        String boundary = UUID.randomUUID().toString();
        request("POST", path, query, "multipart/form-data; boundary=" + boundary,
                () -> multipart(boundary, fieldName, fileName, data, null), callback);
    }

    private static void request(String method, String path, Map<String, String> query, String contentType,
                                Callable<byte[]> body, HttpResponseCallback callback) {
        EXECUTOR.execute(() -> {
            HttpURLConnection connection = null;
            try {
                Context context = MyApplication.getAppContext();
                connection = (HttpURLConnection) new URL(baseUrl(context) + path + queryString(path, query)).openConnection();
                connection.setRequestMethod(method);
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                connection.setReadTimeout(READ_TIMEOUT);
                // The token is read again on every request, so a new login or a cleared token
                // applies to the next call. An empty stored value adds no header.
                String token = context.getSharedPreferences("my_prefs", Context.MODE_PRIVATE).getString("token", "");
                if (token != null && !token.isEmpty()) {
                    connection.setRequestProperty("Authorization", "Bearer " + token);
                }
                if (body != null) {
                    // The body is built only now, on the worker thread. Any failure while building
                    // it falls into the catch below and reaches onError.
                    byte[] bytes = body.call();
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", contentType);
                    // Fixed-length streaming sends a Content-Length and writes the bytes out
                    // without buffering them again inside the connection.
                    connection.setFixedLengthStreamingMode(bytes.length);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(bytes);
                    }
                }
                int code = connection.getResponseCode();
                // For a non-2xx code the reply body is never read, and the error carries only
                // "HTTP " plus the code.
                if (code < 200 || code >= 300) {
                    // 401 表示登录失效，通知界面回到登录页
                    if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        // The broadcast goes out before the throw, so listeners hear about the 401
                        // and the caller still receives onError.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_UNAUTHORIZED));
                    }
                    throw new IOException("HTTP " + code);
                }
                String response;
                try (InputStream in = connection.getInputStream()) {
                    response = new String(readAll(in), StandardCharsets.UTF_8);
                }
                // A new Handler bound to the main looper posts the callback, so onSuccess runs on
                // the UI thread.
                new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(response));
            } catch (Exception e) {
                // Every failure ends here, including a missing server setting, a bad URL, a
                // timeout or a non-2xx code. The callback is never invoked on the worker thread.
                new Handler(Looper.getMainLooper()).post(() -> callback.onError(e));
            } finally {
                if (connection != null) {
                    // Runs after success and failure alike and releases the connection.
                    connection.disconnect();
                }
            }
        });
    }

    private static String baseUrl(Context context) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        String url = info.metaData != null ? info.metaData.getString(SERVER_URL_KEY) : null;
        if (url == null || url.isEmpty()) {
            // Thrown on the worker thread, so a missing setting reaches onError instead of
            // crashing the app.
            throw new IllegalStateException("meta-data " + SERVER_URL_KEY + " is missing");
        }
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    private static String queryString(String path, Map<String, String> query) throws IOException {
        // A null or empty map adds nothing. So does a map whose values are all null, since the
        // builder stays empty.
        if (query == null || query.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : query.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            // The first kept pair starts with '?', or with '&' if the path already holds a query,
            // and later pairs start with '&'. For example, path "/a?x=1" with {k: "v w"} adds
            // "&k=v+w".
            sb.append(sb.length() == 0 ? (path.contains("?") ? "&" : "?") : "&")
                    .append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Builds a multipart/form-data body with one plain part per extra entry, then the file part,
     * then the closing delimiter.
     */
    private static byte[] multipart(String boundary, String fieldName, String fileName, byte[] data,
                                    Map<String, String> extra) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                out.write(utf8("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\n\r\n" + entry.getValue() + "\r\n"));
            }
        }
        // The type is guessed from the file name's extension, and unknown extensions fall back to
        // application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(fileName);
        out.write(utf8("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fieldName
                + "\"; filename=\"" + fileName + "\"\r\nContent-Type: "
                + (type != null ? type : "application/octet-stream") + "\r\n\r\n"));
        out.write(data);
        // The leading CRLF ends the file data, and the trailing "--" marks this delimiter as the
        // last one.
        out.write(utf8("\r\n--" + boundary + "--\r\n"));
        return out.toByteArray();
    }

    private static byte[] utf8(String text) {
        // Null text gives an empty body instead of an exception, so post with null json sends
        // Content-Length 0.
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        }
    }

    /**
     * Copies the stream to its end in 8 KiB chunks. Closing the stream is left to the caller.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
