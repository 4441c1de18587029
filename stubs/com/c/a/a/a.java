// Stand-in for the obfuscated async HTTP client (com.c.a.a.a): a(url, handler) does a real GET
// with HttpURLConnection on a worker thread and calls the handler on that thread.
package com.c.a.a;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class a {
    private static final int TIMEOUT_MS = 10000;

    public void a(final String url, final c handler) {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                get(url, handler);
            }
        }, "AsyncHttpGet");
        worker.start();
    }

    private static void get(String url, c handler) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int status = connection.getResponseCode();
            if (status >= 200 && status < 300) {
                handler.a(read(connection.getInputStream()));
            } else {
                InputStream errorStream = connection.getErrorStream();
                handler.a(new IOException("HTTP " + status + " for " + url),
                        errorStream == null ? null : read(errorStream));
            }
        } catch (IOException e) {
            handler.a(e, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
