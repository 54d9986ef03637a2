/*
 * Stand-in for the app's API server, which can't be had: a small replacement on the JDK's HTTP
 * server. Accounts and SMS codes live in memory, codes are "sent" by printing them, and products
 * come from stubs/products.tsv. Run: java stubs/ApiStub.java PORT
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiStub {

    /** Passwords by phone, and the last code sent by action ("register", "forgotpwd") and phone. */
    public final Map<String, String> passwords = new HashMap<>(), codes = new HashMap<>();
    public final HttpServer server;
    private final SecureRandom random = new SecureRandom();

    public ApiStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/id/app/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new ApiStub(Integer.parseInt(args[0]));
        System.out.println("API stub on http://127.0.0.1:" + args[0]);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String path = exchange.getRequestURI().getPath();
        byte[] reply = answer(path.substring(path.lastIndexOf('/') + 1), params).getBytes("UTF-8");
        exchange.sendResponseHeaders(200, reply.length);
        exchange.getResponseBody().write(reply);
        exchange.close();
    }

    private synchronized String answer(String action, Map<String, String> p) throws IOException {
        String mobile = p.get("mobile"), key = action.replace("_sms", "") + mobile;
        switch (action) {
            case "plist":
                return reply(0, "ok", products(Integer.parseInt(p.get("start")), Integer.parseInt(p.get("limit"))));
            case "register_sms":
            case "forgotpwd_sms":
                boolean registering = action.equals("register_sms");
                if (passwords.containsKey(mobile) == registering) {
                    return reply(1, registering ? "phone already registered" : "no account for this phone", "null");
                }
                codes.put(key, String.format("%06d", random.nextInt(1000000)));
                System.out.println("SMS to " + mobile + ": " + codes.get(key));
                return reply(0, "code sent", "null");
            case "register":
            case "forgotpwd":
                if (!codes.containsKey(key) || !codes.get(key).equals(p.get("code"))) {
                    return reply(2, "wrong code", "null");
                }
                codes.remove(key);
                passwords.put(mobile, p.get("password"));
                return user(mobile);
            case "login":
                if (passwords.containsKey(mobile) && passwords.get(mobile).equals(p.get("password"))) {
                    return user(mobile);
                }
                return reply(3, "wrong phone or password", "null");
            default:
                return reply(404, "unknown action " + action, "null");
        }
    }

    private String user(String mobile) {
        return reply(0, "ok", "{\"mobile\":" + quote(mobile) + ",\"token\":\"" + Long.toHexString(random.nextLong()) + "\"}");
    }

    private String products(int start, int limit) throws IOException {
        List<String> lines = Files.readAllLines(Paths.get("stubs", "products.tsv"));
        String[] names = lines.get(0).split("\t");
        StringBuilder json = new StringBuilder();
        for (int i = start + 1; i < lines.size() && i <= start + limit; i++) {
            String[] values = lines.get(i).split("\t");
            json.append(json.length() > 0 ? ",{" : "{");
            for (int f = 0; f < names.length; f++) {
                json.append(f > 0 ? "," : "").append(quote(names[f])).append(':').append(quote(values[f]));
            }
            json.append('}');
        }
        return "[" + json + "]";
    }

    private static String reply(int code, String msg, String data) {
        return "{\"code\":" + code + ",\"msg\":" + quote(msg) + ",\"data\":" + data + "}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
