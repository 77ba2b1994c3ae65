/*
 * Collects the parts of one request and renders its parameters as a single URL-encoded string.
 */
package mx.raldevex.thingsilove.model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Method, address and parameters of one HTTP request, sent by NetworkManager.
 */
public class RequestPackage {

    /**
     * Every package starts as a GET until setMethod changes it.
     */
    private String method = "GET";
    private String uri;
    private Map<String, String> params = new LinkedHashMap<>();

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * A second call with the same key replaces the value.
     */
    public void setParam(String key, String value) {
        params.put(key, value);
    }

    /**
     * The parameters as "key=value" pairs joined with '&', each part URL-encoded in UTF-8, in the
     * order they were first set.
     */
    public String getEncodedParams() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Example: params name "Cafe del" and q "a&b" give "name=Cafe+del&q=a%26b". URLEncoder
            // turns spaces into '+', and a null value throws NullPointerException.
            sb.append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
