/*
 * Stand-in for the Firebase Realtime Database client (not served here): the error a listener's
 * onCancelled receives. The in-process database never cancels a read.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
