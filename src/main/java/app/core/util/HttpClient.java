/*
 * Posts a form-encoded body to a URL and returns the whole reply as text, with ten-second connect
 * and read timeouts. Any failure is printed and turned into an empty string: a refused connection,
 * a timeout, an error status (where getInputStream throws) or an empty reply. Callers therefore
 * see network errors only as unparseable replies.
 */
package app.core.util;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class HttpClient {

    /** Returns the reply body, or "" on failure; the property api.base replaces the API host. */
    public static String post(String url, String body) {
        String base = System.getProperty("api.base");
        if (base != null) {
            // Only the host prefix is swapped, so the path after it, such as /id/app/login, is
            // kept. The tests point it at a local port.
            url = url.replace("https://api.service.example", base);
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8")) {
                // The \A delimiter makes next() return the whole stream as one token. An empty
                // body makes next() throw, and the catch below turns that into an empty string.
                return in.useDelimiter("\\A").next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
