/*
 * Turns a parameter map into an application/x-www-form-urlencoded string, which RegisterActivity
 * posts through HttpClient.
 */
package app.common.http.params;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class CacheUtils {

    /** The map as an application/x-www-form-urlencoded body. */
    public static String buildPostBody(Map<String, Object> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // The separator goes before every pair except the first. An empty map gives an
                // empty string, and two entries give a=1&b=2 in the map's iteration order.
                if (body.length() > 0) {
                    body.append('&');
                }
                // String.valueOf turns a null value into the text null, which is then encoded and
                // sent like any other value.
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return body.toString();
    }
}
