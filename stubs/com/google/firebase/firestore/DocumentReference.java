// Stand-in for Cloud Firestore's DocumentReference: reads and writes one document path.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

public class DocumentReference {
    private final FirebaseFirestore db;
    final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = FirebaseFirestore.path(path, 0);
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(db, this.path + "/" + path);
    }

    public Task<DocumentSnapshot> get() {
        return FirebaseFirestore.task(new DocumentSnapshot(getId(), db.docs.get(path)), null);
    }

    public Task<Void> set(Object data) {
        return FirebaseFirestore.task(null, db.commit(new Object[]{path, Mapper.toMap(data)}));
    }

    // Fails when the document doesn't exist.
    public Task<Void> update(String field, Object value) {
        return FirebaseFirestore.task(null, db.commit(new Object[]{path, field, value}));
    }

    public Task<Void> delete() {
        return FirebaseFirestore.task(null, db.commit(new Object[]{path, null}));
    }
}
