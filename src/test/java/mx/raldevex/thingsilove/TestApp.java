/*
 * Opening the client and closing it at once is enough, because only the provider's creation
 * matters, not any query through it.
 */
package mx.raldevex.thingsilove;

import android.app.Application;

/**
 * The host's part only: Robolectric creates no manifest provider at start-up, so this asks for
 * Picasso's provider, which makes Robolectric create it from the manifest (Picasso.get() needs it).
 */
public class TestApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        getContentResolver().acquireContentProviderClient(getPackageName() + ".com.squareup.picasso").close();
    }
}
