/*
 * Makes one synchronous HTTP call described by a RequestPackage and returns the body as a UTF-8
 * string. The URL is the package's URI plus its encoded parameters. A status outside 2xx is turned
 * into an IOException, and the connection is released on every path.
 */
package mx.raldevex.thingsilove.managers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import mx.raldevex.thingsilove.model.RequestPackage;

/**
 * Blocking HTTP calls. Run them off the main thread, e.g. from an AsyncTask.
 */
public class NetworkManager {

    /**
     * Sends the request with its parameters in the query string and returns the response body.
     * A status outside 2xx throws IOException, as does any connection failure.
     */
    public static String simpleRequest(RequestPackage requestPackage) throws IOException {
        String address = requestPackage.getUri();
        String params = requestPackage.getEncodedParams();
        if (!params.isEmpty()) {
            // With URI ".../search" and params "q=cafe" the address becomes ".../search?q=cafe";
            // with no params the URI is used unchanged.
            address += "?" + params;
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            // Must run before getResponseCode, which connects and sends the request.
            connection.setRequestMethod(requestPackage.getMethod());
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                // A 404 gives "HTTP 404 from" plus the URI without its query string.
                throw new IOException("HTTP " + status + " from " + requestPackage.getUri());
            }

            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Reads in 4 KB chunks until read returns -1 at end of stream.
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();
            // Decoded once after all chunks arrive, so a multi-byte character split between two
            // chunks still decodes correctly.
            return body.toString("UTF-8");
        } finally {
            // Runs on both the return and every throw above.
            connection.disconnect();
        }
    }
}
