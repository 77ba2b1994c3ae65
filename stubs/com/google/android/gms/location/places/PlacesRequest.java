// Stand-in for Play services' Places (not served): the PendingResult of a request to the Places web service
// at the system property places.api.url; setResultCallback runs await() on a background thread and
// delivers its result on the main looper.
package com.google.android.gms.location.places;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

abstract class PlacesRequest<R extends Result> extends PendingResult<R> {

    static final Status ERROR = new Status(CommonStatusCodes.ERROR);

    /** The service's answer to pathAndQuery; an IOException for a missing one (404). */
    static InputStream get(String pathAndQuery) throws IOException {
        return new URL(System.getProperty("places.api.url", "https://maps.googleapis.com/maps/api/place/") + pathAndQuery).openStream();
    }

    /** The asked fields of a place's details; a JSONException when the place is not found. */
    static JSONObject details(String placeId, String fields) throws IOException, JSONException {
        try (Scanner scanner = new Scanner(get("details/json?placeid=" + URLEncoder.encode(placeId, "UTF-8") + "&fields=" + fields), "UTF-8")) {
            return new JSONObject(scanner.useDelimiter("\\A").next()).getJSONObject("result");
        }
    }

    @Override
    public void setResultCallback(final ResultCallback<? super R> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final R result = await();
            main.post(() -> callback.onResult(result));
        }).start();
    }

    @Override
    public void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit unit) {
        // The time limit is ignored here; the library stops waiting once it passes.
        setResultCallback(callback);
    }

    @Override
    public R await(long time, TimeUnit unit) {
        // The time limit is ignored here, so this waits as long as await() does.
        return await();
    }

    /**
     * Does nothing here, and isCanceled stays false; the library's cancel drops the pending
     * result.
     */
    @Override
    public void cancel() {
    }

    @Override
    public boolean isCanceled() {
        return false;
    }
}
