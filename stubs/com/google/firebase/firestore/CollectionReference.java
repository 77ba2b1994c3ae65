// Stand-in for Cloud Firestore's CollectionReference: a collection path, its documents and queries.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore db, String path) {
        super(db, path, null, null, Long.MAX_VALUE);
    }

    public DocumentReference document(String id) {
        return new DocumentReference(db, path + "/" + id);
    }

    // Stores data under a new random 20-character id.
    public Task<DocumentReference> add(Object data) {
        // Ids here are hex digits; the library's ids use letters of both cases and digits.
        DocumentReference ref = document(UUID.randomUUID().toString().replace("-", "").substring(0, 20));
        db.commit(new Object[]{ref.path, Mapper.toMap(data)});
        return FirebaseFirestore.task(ref, null);
    }
}
