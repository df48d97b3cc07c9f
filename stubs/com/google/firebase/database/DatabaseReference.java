/*
 * Stand-in for the Firebase Realtime Database reference (see FirebaseDatabase): a path in the
 * in-process tree.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseReference extends Query {
    DatabaseReference(List<String> path) {
        super(path, null, null);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(Arrays.asList(pathString.split("/")));
        return new DatabaseReference(childPath);
    }

    /** Stores the value's bean properties (or the plain value) here; null removes it. */
    public void setValue(Object value) {
        FirebaseDatabase.getInstance().write(path, FirebaseDatabase.MAPPER.valueToTree(value));
    }

    /** Stores the value as setValue(value) does, then reports on the main thread that it is stored. */
    public void setValue(Object value, CompletionListener listener) {
        setValue(value);
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(null, this));
    }

    public interface CompletionListener {
        /** error is null when the write was stored. */
        void onComplete(DatabaseError error, @NonNull DatabaseReference ref);
    }
}
