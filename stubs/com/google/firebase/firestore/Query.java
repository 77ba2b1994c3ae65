// Stand-in for Cloud Firestore's Query: the documents of one collection, ordered, then limited.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore db;
    final String path;
    private final String orderField;
    private final Direction direction;
    private final long limit;

    Query(FirebaseFirestore db, String path, String orderField, Direction direction, long limit) {
        this.db = db;
        this.path = FirebaseFirestore.path(path, 1);
        this.orderField = orderField;
        this.direction = direction;
        this.limit = limit;
    }

    public Query limit(long limit) {
        return new Query(db, path, orderField, direction, limit);
    }

    public Query orderBy(String field, Direction direction) {
        // Replaces any earlier ordering; in Firestore each orderBy adds a further sort key after
        // the earlier ones.
        return new Query(db, path, field, direction, limit);
    }

    public Task<QuerySnapshot> get() {
        return FirebaseFirestore.task(run(), null);
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return db.listen(this, listener);
    }

    QuerySnapshot run() {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : db.docs.entrySet()) {
            int slash = e.getKey().lastIndexOf('/');
            // Ordering by a field leaves out the documents without it, as Firestore does.
            if (e.getKey().substring(0, slash).equals(path) && (orderField == null || e.getValue().get(orderField) != null)) {
                found.add(new QueryDocumentSnapshot(e.getKey().substring(slash + 1), e.getValue()));
            }
        }
        if (orderField != null) {
            Comparator<QueryDocumentSnapshot> order = (a, b) -> {
                Object x = a.get(orderField), y = b.get(orderField);
                // Anything but two numbers goes to compareTo, so mixed types such as a string
                // against a number throw ClassCastException; Firestore orders mixed types by type.
                return x instanceof Number && y instanceof Number
                        ? Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue())
                        : ((Comparable<Object>) x).compareTo(y);
            };
            Collections.sort(found, direction == Direction.DESCENDING ? order.reversed() : order);
        }
        return new QuerySnapshot(found.subList(0, (int) Math.min(limit, found.size())));
    }
}
