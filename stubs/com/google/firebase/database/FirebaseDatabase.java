/*
 * Stand-in for the Firebase Realtime Database client, which no registry reached here serves.
 * It keeps one JSON tree in this process, shared by every getInstance() caller, and really stores,
 * reads, filters and maps values; nothing leaves the process.
 */
package com.google.firebase.database;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

public class FirebaseDatabase {
    static final ObjectMapper MAPPER = new ObjectMapper();
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private final ObjectNode root = MAPPER.createObjectNode();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<>());
    }

    /** A copy of the value at path, or null when nothing is stored there. */
    synchronized JsonNode read(List<String> path) {
        JsonNode node = root;
        for (String key : path) {
            node = node.get(key);
            if (node == null) {
                return null;
            }
        }
        return node.deepCopy();
    }

    /** Stores value at path, creating the parents; a null value removes what is there. */
    synchronized void write(List<String> path, JsonNode value) {
        boolean remove = value == null || value.isNull();
        if (path.isEmpty()) {
            root.removeAll();
            if (!remove) {
                root.setAll((ObjectNode) value);
            }
            return;
        }
        ObjectNode parent = root;
        for (String key : path.subList(0, path.size() - 1)) {
            JsonNode child = parent.get(key);
            parent = child instanceof ObjectNode ? (ObjectNode) child : parent.putObject(key);
        }
        String last = path.get(path.size() - 1);
        if (remove) {
            parent.remove(last);
        } else {
            parent.set(last, value);
        }
    }
}
