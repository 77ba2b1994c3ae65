/*
 * Downloads the body at a URL on a background thread, parses it as a JSON object and passes it to
 * a listener on the main thread. Any failure, such as a bad URL, a network error or invalid JSON,
 * is logged and gives null. In that case the listener is never called.
 */
package mx.raldevex.thingsilove.util;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

/**
 * Descarga un JSON desde una URL y lo entrega al listener.
 */
public class JsonRequest extends AsyncTask<Void, Void, JSONObject> {

    private String urlStr;
    /**
     * Called at most once, and only with a non-null object.
     */
    private OnDoneJsonRequest listener;

    public interface OnDoneJsonRequest {
        void onDone(JSONObject response);
    }

    public JsonRequest(String url, OnDoneJsonRequest listener) {
        this.urlStr = url;
        this.listener = listener;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        JSONObject obj = null;
        BufferedReader reader = null;
        try {
            URL url = new URL(this.urlStr);

            // Open a stream from the URL
            URLConnection urlConn = url.openConnection();
            // Decodes the stream with the platform's default charset.
            reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));

            StringBuffer sb = new StringBuffer();
            String line;
            // readLine drops line breaks, which JSON parsing does not need, so the lines are
            // joined into one string.
            while ((line = reader.readLine()) != null) {
                // Append server response in string
                sb.append(line);
            }

            // convert to JSON
            obj = new JSONObject(sb.toString());
        } catch (Exception e) {
            Log.e("App", "yourDataTask", e);
        } finally {
            // reader stays null when building the URL or opening the connection fails, so it is
            // checked before closing.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return obj;
    }

    @Override
    protected void onPostExecute(JSONObject stringResponse) {
        if (stringResponse != null) {
            this.listener.onDone(stringResponse);
        }
    }
}
