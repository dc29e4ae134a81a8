/*
 * Sends one JSON body by HTTP POST to the given URL and returns the whole reply decoded as UTF-8.
 * Each call opens and disconnects its own connection, so calls share no state.
 */
package com.belvirix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a JSON string to the web service and returns the body of its reply. A failed connection
 * or an HTTP error throws, and the caller then shows its "Try Again".
 */
public class Postdata {

    public String post(String url, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Connect and read each give up after 15000 ms, so a silent server ends in a timeout
            // IOException rather than a hang.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();

            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads at most 4096 bytes per pass until read returns -1. A 10000-byte reply, for
            // instance, needs at least three reads.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
