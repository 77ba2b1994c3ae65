/*
 * Static helpers used by every screen test. Tests start with signedInUser, write data with put or
 * putPlace and open a screen. They then pump the main looper with idle, idleFor or waitFor, so
 * Firestore callbacks and network replies reach the views before the assertions. The shared state
 * is global: the Firestore and auth instances, MainActivity.lastLocation and the places.api.url
 * system property.
 */
package mx.raldevex.thingsilove;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.GeoPoint;
import com.google.places.stub.PlacesServer;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowDialog;

import mx.raldevex.thingsilove.activities.MainActivity;

/** What the tests share: a clean store, a signed-in user, data, and waiting for the app's async work. */
public final class TestSupport {

    /**
     * The position that signedInUser stores in MainActivity.lastLocation, so every test's user
     * stands at the same point.
     */
    public static final double USER_LAT = 19.4326, USER_LNG = -99.1332;

    private TestSupport() {
    }

    /** Empties Firestore and signs up a new user with a name, a photo and a users/{uid} document. */
    public static FirebaseUser signedInUser() {
        // Clearing comes before the sign-up, so the users/{uid} document written below survives.
        FirebaseFirestore.getInstance().clearPersistence();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.signOut();
        // A random address gives each call its own account, so calling this twice in one test
        // yields a second user with no data.
        auth.createUserWithEmailAndPassword(UUID.randomUUID() + "@test.mx", "secret");
        FirebaseUser user = auth.getCurrentUser();
        user.updateProfile(new UserProfileChangeRequest.Builder().setDisplayName("Ana")
                .setPhotoUri(Uri.parse("file:///ana.png")).build());
        put("users/" + user.getUid(), "name", "Ana", "image", "file:///ana.png");
        Location location = new Location("gps");
        location.setLatitude(USER_LAT);
        location.setLongitude(USER_LNG);
        MainActivity.lastLocation = location;
        idle();
        return user;
    }

    /** Writes a document made of alternating field names and values. */
    public static void put(String path, Object... fields) {
        Map<String, Object> map = new HashMap<>();
        // Example: ("name", "Ana", "image", "x") gives {name=Ana, image=x}. An odd count throws
        // ArrayIndexOutOfBoundsException, and a repeated name keeps the last value.
        for (int i = 0; i < fields.length; i += 2) {
            map.put((String) fields[i], fields[i + 1]);
        }
        // set replaces the whole document, and the write is not waited on; callers idle or read
        // before relying on it.
        FirebaseFirestore.getInstance().document(path).set(map);
    }

    /** A place whose details (in the device language) share its fields. */
    public static void putPlace(String id, String name, double lat, double lng, int affinity, String categoryId, String googleId) {
        Object[] fields = {"name", name, "location", new GeoPoint(lat, lng), "affinity", affinity,
                "category_id", categoryId, "google_id", googleId, "image", "file:///" + id + ".png", "description", name + " description",
                "category", "Place", "street", "Madero 1", "suburb", "Centro", "schedule", "9 - 18"};
        put("places/" + id, fields);
        // The details copy goes under "en", which getLanguage yields in the default English test
        // locale; under another locale no details would be found.
        put("places/" + id + "/details/en", fields);
    }

    public static DocumentSnapshot read(String path) {
        return result(FirebaseFirestore.getInstance().document(path).get());
    }

    public static <T> T result(Task<T> task) {
        waitFor(task::isComplete);
        // getResult throws if the task failed, so a failed read shows up here as an exception.
        return task.getResult();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets delayed messages run too (animations, handler delays). */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds; background threads (network) get time too. */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            // 200 rounds with a 25 ms sleep allow about five seconds before the test fails; the
            // sleep gives background threads time to progress.
            for (int i = 0; i < 200; i++) {
                idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(25);
            }
        } catch (Exception e) {
            // Any exception from the condition, or an interruption of the sleep, fails the test as
            // an AssertionError.
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out");
    }

    public static int count(View recyclerView) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) recyclerView).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Binds the list's rows by laying it out on a phone-sized screen. */
    public static void layout(View view) {
        // The exact specs force a size of 1080 by 1920. RecyclerView only attaches the rows that
        // fit, so getChildAt reaches the visible rows only.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    public static SweetAlertDialog alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof SweetAlertDialog ? (SweetAlertDialog) dialog : null;
    }

    /** The local Places web service stand-in for a test class, which the app reaches through its places.api.url setting. */
    public static ExternalResource placesServer() {
        return new ExternalResource() {
            private HttpServer server;

            @Override
            protected void before() throws Exception {
                // Port 0 lets the system pick a free port. The property is set from the port
                // actually bound, before any test in the class runs.
                server = PlacesServer.start(0, "stubs/places-server/data.json");
                System.setProperty("places.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            }

            @Override
            protected void after() {
                server.stop(0);
            }
        };
    }
}
