/*
 * Stand-in for the Firebase Realtime Database error (see FirebaseDatabase). The in-process tree
 * never fails a read or a write, so nothing creates one.
 */
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
