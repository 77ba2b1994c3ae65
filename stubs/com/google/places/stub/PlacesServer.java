// Stand-in for the Google Places web service (a small local server on the JDK's HttpServer): answers
// details/json from its data file (a JSON object: place id -> details) and photo with <photoreference>.png
// beside that file. Data strings starting with "photo?" are answered as URLs on this server.
package com.google.places.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlacesServer {

    private final String s;
    private int i;

    private PlacesServer(String s) {
        this.s = s;
    }

    /** Serves the data file on the loopback address; port 0 takes a free port. Stop it with stop(0). */
    public static HttpServer start(int port, String dataFile) throws IOException {
        final File dir = new File(dataFile).getAbsoluteFile().getParentFile();
        final Map<?, ?> places = (Map<?, ?>) new PlacesServer(new String(Files.readAllBytes(new File(dataFile).toPath()), "UTF-8")).value();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            // The key parameter is never read, so requests without one are answered; the real
            // service answers REQUEST_DENIED without a valid key.
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            String path = exchange.getRequestURI().getPath();
            Map<?, ?> place = (Map<?, ?>) places.get(query.get("placeid"));
            // Any unknown or absent placeid gets NOT_FOUND here; the real service answers a
            // missing placeid with INVALID_REQUEST.
            if (path.endsWith("/details/json") && place == null) {
                send(exchange, 200, "application/json; charset=UTF-8", "{\"status\":\"NOT_FOUND\"}".getBytes("UTF-8"));
            } else if (path.endsWith("/details/json")) {
                // The app asks "review" and "photo"; the service's result keys are plural.
                String fields = ("," + query.get("fields") + ",").replace(",review,", ",reviews,").replace(",photo,", ",photos,");
                Map<String, Object> result = new LinkedHashMap<>();
                for (Map.Entry<?, ?> field : place.entrySet()) {
                    if (!query.containsKey("fields") || fields.contains("," + field.getKey() + ",")) {
                        result.put((String) field.getKey(), field.getValue());
                    }
                }
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + path.substring(0, path.length() - "details/json".length());
                String body = "{\"result\":" + write(result, base) + ",\"status\":\"OK\"}";
                send(exchange, 200, "application/json; charset=UTF-8", body.getBytes("UTF-8"));
            } else {
                String ref = query.get("photoreference");
                File image = new File(dir, ref + ".png");
                // maxwidth and maxheight are never read, though the real photo service requires
                // one of them and scales the image to it.
                boolean found = path.endsWith("/photo") && ref != null && ref.matches("\\w+") && image.isFile();
                // Sends the image itself with 200, where the real photo service answers with a 302
                // redirect to the image.
                send(exchange, found ? 200 : 404, "image/png", found ? Files.readAllBytes(image.toPath()) : new byte[0]);
            }
        });
        server.start();
        return server;
    }

    /** java -cp target/classes com.google.places.stub.PlacesServer DATA_FILE PORT */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[1]), args[0]);
        System.out.println("Places web service stand-in at http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String write(Object v, String base) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sb.length() > 0 ? "," : "").append(write(e.getKey(), base)).append(':').append(write(e.getValue(), base));
            }
            return "{" + sb + "}";
        }
        if (v instanceof List) {
            for (Object o : (List<?>) v) {
                sb.append(sb.length() > 0 ? "," : "").append(write(o, base));
            }
            return "[" + sb + "]";
        }
        if (!(v instanceof String)) {
            return String.valueOf(v);
        }
        for (char c : (((String) v).startsWith("photo?") ? base + v : (String) v).toCharArray()) {
            sb.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return "\"" + sb + "\"";
    }

    // JSON reader: objects -> LinkedHashMap, arrays -> ArrayList, numbers -> BigDecimal.
    private Object value() {
        char c = skip();
        if (c == '{' || c == '[') {
            Map<String, Object> map = new LinkedHashMap<>();
            List<Object> list = new ArrayList<>();
            for (i++; skip() != (c == '{' ? '}' : ']'); ) {
                if (c == '{') {
                    String key = (String) value();
                    skip();
                    i++;
                    map.put(key, value());
                } else {
                    list.add(value());
                }
                if (skip() == ',') {
                    i++;
                }
            }
            i++;
            return c == '{' ? map : list;
        }
        StringBuilder sb = new StringBuilder();
        if (c == '"') {
            for (i++; (c = s.charAt(i++)) != '"'; sb.append(c)) {
                if (c == '\\') {
                    c = s.charAt(i++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(i, i += 4), 16);
                    } else if ("bfnrt".indexOf(c) >= 0) {
                        c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
                    }
                }
            }
            return sb.toString();
        }
        while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) {
            sb.append(s.charAt(i++));
        }
        String word = sb.toString();
        return word.equals("null") ? null : word.equals("true") || word.equals("false") ? (Object) Boolean.valueOf(word) : new BigDecimal(word);
    }

    private char skip() {
        while (Character.isWhitespace(s.charAt(i))) {
            i++;
        }
        return s.charAt(i);
    }
}
