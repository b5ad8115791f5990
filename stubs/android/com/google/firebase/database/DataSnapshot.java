// Stand-in for com.google.firebase.database.DataSnapshot: an immutable copy of the in-memory tree at a path.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) { this.ref = ref; this.value = value; }

    public DatabaseReference getRef() { return ref; }
    public String getKey() { return ref.getKey(); }
    public boolean exists() { return value != null; }
    public Object getValue() { return FirebaseDatabase.copy(value); }
    public <T> T getValue(Class<T> valueType) { return FirebaseDatabase.convert(value, valueType); }
    public <T> T getValue(GenericTypeIndicator<T> t) { return FirebaseDatabase.convert(value, t.type()); }

    public DataSnapshot child(String path) {
        DatabaseReference c = ref.child(path);
        return new DataSnapshot(c, FirebaseDatabase.at(value, DatabaseReference.split(path)));
    }

    public boolean hasChild(String path) { return child(path).exists(); }
    public boolean hasChildren() { return value instanceof Map && !((Map<?, ?>) value).isEmpty(); }
    public long getChildrenCount() { return value instanceof Map ? ((Map<?, ?>) value).size() : 0; }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        if (value instanceof Map) {
            // Children come in the map's own iteration order; the real DataSnapshot gives them in
            // the query's order, by key by default.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) out.add(new DataSnapshot(ref.child(String.valueOf(e.getKey())), e.getValue()));
        }
        return out;
    }

    @Override public String toString() { return "DataSnapshot { key = " + getKey() + ", value = " + value + " }"; }
}
