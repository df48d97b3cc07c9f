/*
 * Stand-in for the Firebase Realtime Database snapshot (see FirebaseDatabase): the data at one
 * location at the time it was read.
 */
package com.google.firebase.database;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final JsonNode value;

    /** An empty object, such as a query that matched nothing, counts as no data. */
    DataSnapshot(String key, JsonNode value) {
        this.key = key;
        this.value = value == null || value.isObject() && value.isEmpty() ? null : value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value != null) {
            Iterator<Map.Entry<String, JsonNode>> fields = value.fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> field = fields.next();
                children.add(new DataSnapshot(field.getKey(), field.getValue()));
            }
        }
        return children;
    }

    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : FirebaseDatabase.MAPPER.convertValue(value, valueType);
    }
}
