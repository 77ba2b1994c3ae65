// Stand-in for Cloud Firestore's WriteBatch: queued writes applied all together or not at all.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class WriteBatch {
    private final FirebaseFirestore db;
    private final List<Object[]> writes = new ArrayList<>();

    WriteBatch(FirebaseFirestore db) {
        this.db = db;
    }

    /**
     * Nothing stops use after commit, which Firestore answers with IllegalStateException.
     */
    public WriteBatch set(DocumentReference ref, Object data) {
        writes.add(new Object[]{ref.path, Mapper.toMap(data)});
        return this;
    }

    public WriteBatch update(DocumentReference ref, String field, Object value) {
        writes.add(new Object[]{ref.path, field, value});
        return this;
    }

    public Task<Void> commit() {
        return FirebaseFirestore.task(null, db.commit(writes.toArray(new Object[0][])));
    }
}
