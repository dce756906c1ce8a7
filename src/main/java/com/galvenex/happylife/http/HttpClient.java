/*
 * Sends a form-encoded POST with HttpURLConnection on a new thread for each call and returns the
 * text reply to OnResponseListener on the main looper. post wraps request, which builds the body
 * from RequestParameters, writes it, reads the whole response into memory and decodes it as UTF-8.
 * Any exception is logged and turned into the string "Error". This includes an HTTP error status,
 * which makes getInputStream throw.
 */
package com.galvenex.happylife.http;

import android.os.Handler;
import android.os.Looper;

import com.galvenex.happylife.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * POSTs form fields on a background thread. The listener gets the body on the main thread, or
 * "Error" when the request fails.
 */
public class HttpClient {
    public void post(final String tag, final String url, final RequestParameters params, final OnResponseListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response;
                try {
                    response = request(url, params);
                    Logger.e(tag, response);
                } catch (Exception e) {
                    Logger.e(tag, e.toString());
                    response = "Error";
                }
                // Copied into a final local so the main-thread Runnable can capture it.
                final String result = response;
                // The listener runs on the main thread, so it may update views directly.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(result);
                    }
                });
            }
        }).start();
    }

    private String request(String url, RequestParameters params) throws Exception {
        StringBuilder body = new StringBuilder();
        // Null params send an empty body. Entries go out in insertion order, joined as
        // k1=v1&k2=v2, and both sides are URL-encoded; for example, a space becomes +.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // A 10-second limit applies to connecting and to each wait for data. A timeout throws, and
        // post then reports "Error".
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = conn.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The finally blocks close the stream and release the connection even when reading throws.
        try {
            InputStream in = conn.getInputStream();
            try {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    bytes.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
        return bytes.toString("UTF-8");
    }

    public interface OnResponseListener {
        void onResponse(String response);
    }
}
