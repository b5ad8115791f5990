// Stand-in for com.google.firebase.database.DatabaseReference: reads and writes a path of the in-memory tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase db, List<String> path) { super(db, Collections.unmodifiableList(new ArrayList<>(path))); }

    static List<String> split(String p) {
        List<String> out = new ArrayList<>();
        if (p == null) return out;
        for (String s : p.split("/")) if (!s.isEmpty()) out.add(s);
        return out;
    }

    public DatabaseReference child(String pathString) {
        List<String> p = new ArrayList<>(path);
        p.addAll(split(pathString));
        return new DatabaseReference(db, p);
    }

    public DatabaseReference getRoot() { return new DatabaseReference(db, new ArrayList<>()); }
    public DatabaseReference getParent() { return path.isEmpty() ? null : new DatabaseReference(db, path.subList(0, path.size() - 1)); }
    public String getKey() { return path.isEmpty() ? null : path.get(path.size() - 1); }
    public FirebaseDatabase getDatabase() { return db; }

    /**
     * Keys order by millisecond only, since two pushes in the same millisecond differ by random
     * characters; the real client's push IDs keep creation order even within one millisecond.
     */
    public DatabaseReference push() { return child("-" + Long.toString(System.currentTimeMillis(), 36) + UUID.randomUUID().toString().substring(0, 8)); }

    /**
     * The task is already complete when it is returned, and the listeners are queued before that;
     * the real client's task completes only once the server accepts the write.
     */
    public Task<Void> setValue(Object value) { db.write(path, FirebaseDatabase.toTree(value)); return Tasks.forResult(null); }

    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            List<String> p = new ArrayList<>(path);
            p.addAll(split(e.getKey()));
            writes.put(p, FirebaseDatabase.toTree(e.getValue()));
        }
        db.write(writes);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() { return setValue(null); }

    public Task<DataSnapshot> get() { return Tasks.forResult(new DataSnapshot(this, db.read(path))); }

    @Override public String toString() { return "/" + String.join("/", path); }
    @Override public boolean equals(Object o) { return o instanceof DatabaseReference && ((DatabaseReference) o).path.equals(path) && ((DatabaseReference) o).db == db; }
    @Override public int hashCode() { return path.hashCode(); }
}
