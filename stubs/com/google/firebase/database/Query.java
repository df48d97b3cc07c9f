/*
 * Stand-in for the Firebase Realtime Database query (see FirebaseDatabase): orderByChild(c)
 * followed by equalTo(v) keeps the children whose child c is the string v.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Query {
    final List<String> path;
    private final String orderByChild;
    private final String equalTo;

    Query(List<String> path, String orderByChild, String equalTo) {
        this.path = path;
        this.orderByChild = orderByChild;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String child) {
        return new Query(path, child, null);
    }

    public Query equalTo(String value) {
        return new Query(path, orderByChild, value);
    }

    /** Reads the data once, now, and hands it to the listener later on the main thread. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        JsonNode node = FirebaseDatabase.getInstance().read(path);
        if (equalTo != null && node != null) {
            Iterator<Map.Entry<String, JsonNode>> children = node.fields();
            while (children.hasNext()) {
                JsonNode value = children.next().getValue().get(orderByChild);
                if (value == null || !equalTo.equals(value.textValue())) {
                    children.remove();
                }
            }
        }
        DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), node);
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }
}
