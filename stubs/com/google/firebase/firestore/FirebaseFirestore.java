// Stand-in for Cloud Firestore (a server): a small in-memory document store with the client's API.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    // Document path -> its fields; a write replaces the map, so snapshots keep what they read.
    final TreeMap<String, Map<String, Object>> docs = new TreeMap<>();
    private final List<Map.Entry<Query, EventListener<QuerySnapshot>>> listeners = new ArrayList<>();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    public DocumentReference document(String path) {
        return new DocumentReference(this, path);
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    /**
     * Wipes every stored document and listener and always succeeds; the real call only clears the
     * local cache and fails with FAILED_PRECONDITION once the instance has started.
     */
    public Task<Void> clearPersistence() {
        docs.clear();
        listeners.clear();
        return task(null, null);
    }

    // Drops empty segments; a collection has an odd number of them (parity 1), a document an even one (0).
    static String path(String path, int parity) {
        StringBuilder b = new StringBuilder();
        int n = 0;
        for (String s : path.split("/")) {
            if (s.isEmpty()) continue;
            b.append(n++ == 0 ? "" : "/").append(s);
        }
        if (n == 0 || n % 2 != parity) throw new IllegalArgumentException("Invalid path: " + path);
        return b.toString();
    }

    // A task completed on the main looper, as the real client completes its tasks.
    static <T> Task<T> task(final T result, final Exception error) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null) source.setResult(result);
            else source.setException(error);
        });
        return source.getTask();
    }

    ListenerRegistration listen(Query query, EventListener<QuerySnapshot> listener) {
        final Map.Entry<Query, EventListener<QuerySnapshot>> entry = new AbstractMap.SimpleEntry<>(query, listener);
        listeners.add(entry);
        fire(query, listener);
        return () -> listeners.remove(entry);
    }

    private void fire(Query query, EventListener<QuerySnapshot> listener) {
        final QuerySnapshot snapshot = query.run();
        new Handler(Looper.getMainLooper()).post(() -> listener.onEvent(snapshot, null));
    }

    // Applies all writes or none: {path, map} sets, {path, null} deletes, {path, field, value} updates.
    FirebaseFirestoreException commit(Object[]... writes) {
        TreeMap<String, Map<String, Object>> before = new TreeMap<>(docs);
        for (Object[] w : writes) {
            String path = (String) w[0];
            if (w.length == 2) {
                if (w[1] == null) docs.remove(path);
                else docs.put(path, (Map<String, Object>) w[1]);
            } else if (docs.containsKey(path)) {
                Map<String, Object> fields = new HashMap<>(docs.get(path));
                fields.put((String) w[1], Mapper.value(w[2]));
                docs.put(path, fields);
            } else {
                docs.clear();
                docs.putAll(before);
                return new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path);
            }
        }
        for (Map.Entry<Query, EventListener<QuerySnapshot>> l : new ArrayList<>(listeners)) {
            for (Object[] w : writes) {
                if (((String) w[0]).startsWith(l.getKey().path + "/")) {
                    fire(l.getKey(), l.getValue());
                    break;
                }
            }
        }
        return null;
    }
}
