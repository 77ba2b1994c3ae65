// Stand-in for Cloud Firestore's error type: the message tells what failed.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    /**
     * Takes only a message; the real exception also carries an error Code.
     */
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
