/*
 * Performs plain HTTP GET requests and returns the response body as text. fetchAsync runs
 * fetchText on a new thread for each call and delivers the result to the callback on that
 * background thread, not the main thread. fetchText signals every failure by returning null
 * instead of throwing.
 */
package com.veltarel.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    public interface ResultCallback {
        void onResult(String result);
    }

    public static void fetchAsync(final String url, final ResultCallback callback) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String result = fetchText(url);
                    // The callback is invoked even when result is null, because fetchText returns
                    // null for failed requests.
                    if (callback != null)
                        callback.onResult(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public static String fetchText(String url) {
        InputStream inStream = null;
        ByteArrayOutputStream outStream = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            // These set JVM-wide system properties on every call, separate from the per-connection
            // timeouts set just above.
            System.setProperty("sun.net.client.defaultConnectTimeout", "5000");
            System.setProperty("sun.net.client.defaultReadTimeout", "5000");
            conn.setRequestMethod("GET");
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            // Any status other than 200, including other 2xx codes, reaches the else branch; its
            // exception is caught below and becomes a null return.
            if (conn.getResponseCode() == 200) {
                inStream = conn.getInputStream();
                outStream = new ByteArrayOutputStream();
                byte[] buff = new byte[128];
                int len = 0;
                while ((len = inStream.read(buff)) != -1) {
                    outStream.write(buff, 0, len);
                }
                outStream.flush();
                // Bytes are decoded with the platform default charset, whatever charset the
                // response declares.
                return outStream.toString();
            } else {
                throw new RuntimeException(" responseCode is not 200 ... ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleanup runs on both success and failure, and close errors are ignored so that
            // disconnect still happens.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException ioe) {
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException ioe) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

}
