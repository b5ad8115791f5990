// Stand-in for com.google.firebase.database.FirebaseDatabase: one in-memory JSON tree per process. Writes go into
// the tree and every listener whose path is at, above or below the written path gets the snapshot of that write on the
// main thread, as the real client delivers local writes.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static final Map<String, FirebaseDatabase> instances = new HashMap<>();
    private static final Gson gson = new Gson();
    private Map<String, Object> root = new LinkedHashMap<>();
    private final List<Object[]> listeners = new ArrayList<>(); // {Query, ValueEventListener}
    private final Handler main = new Handler(Looper.getMainLooper());

    public static FirebaseDatabase getInstance() { return getInstance(""); }

    public static synchronized FirebaseDatabase getInstance(String url) {
        FirebaseDatabase db = instances.get(url);
        if (db == null) { db = new FirebaseDatabase(); instances.put(url, db); }
        return db;
    }

    public DatabaseReference getReference() { return new DatabaseReference(this, new ArrayList<>()); }
    public DatabaseReference getReference(String path) { return new DatabaseReference(this, DatabaseReference.split(path)); }
    /**
     * Does nothing and never throws; the real client enables a disk cache here and throws if the
     * call comes after the instance is first used.
     */
    public void setPersistenceEnabled(boolean enabled) {}
    public void goOnline() {}
    public void goOffline() {}

    // ---- tree
    synchronized Object read(List<String> path) { return copy(at(root, path)); }

    static Object at(Object node, List<String> path) {
        for (String k : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(k);
        }
        return node;
    }

    void write(List<String> path, Object value) { write(Collections.singletonMap(path, value)); }

    /** Writes each path's value as one change (updateChildren is atomic): each listener gets one snapshot. */
    @SuppressWarnings("unchecked")
    void write(Map<List<String>, Object> writes) {
        synchronized (this) {
          for (Map.Entry<List<String>, Object> w : writes.entrySet()) {
            List<String> path = w.getKey(); Object value = w.getValue();
            if (path.isEmpty()) {
                root = value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<>();
            } else {
                Map<String, Object> node = root;
                for (String k : path.subList(0, path.size() - 1)) {
                    Object next = node.get(k);
                    if (!(next instanceof Map)) { next = new LinkedHashMap<String, Object>(); node.put(k, next); }
                    node = (Map<String, Object>) next;
                }
                if (value == null) node.remove(path.get(path.size() - 1)); else node.put(path.get(path.size() - 1), value);
                prune(root);
            }
          }
        }
        List<Object[]> hit = new ArrayList<>();
        synchronized (this) {
            for (Object[] l : listeners) {
                List<String> lp = ((Query) l[0]).path;
                for (List<String> path : writes.keySet()) if (prefix(lp, path) || prefix(path, lp)) { hit.add(l); break; }
            }
        }
        for (Object[] l : hit) deliver((Query) l[0], (ValueEventListener) l[1], false);
    }

    private static boolean prune(Map<?, ?> m) {
        for (Iterator<? extends Map.Entry<?, ?>> it = m.entrySet().iterator(); it.hasNext(); ) {
            Object v = it.next().getValue();
            if (v instanceof Map && prune((Map<?, ?>) v)) it.remove();
        }
        return m.isEmpty();
    }

    private static boolean prefix(List<String> a, List<String> b) { return b.size() >= a.size() && b.subList(0, a.size()).equals(a); }

    // ---- listeners
    void listen(Query q, ValueEventListener l, boolean once) {
        if (!once) synchronized (this) { listeners.add(new Object[]{q, l}); }
        deliver(q, l, once);
    }

    synchronized void unlisten(ValueEventListener l) { listeners.removeIf(e -> e[1] == l); }

    /**
     * onCancelled is never called, because nothing here denies a read; the real client calls it
     * when the security rules reject a listener.
     */
    private void deliver(Query q, ValueEventListener l, boolean once) {
        Object value = read(q.path); // the node as this write left it, as the real client's event holds it
        main.post(() -> {
            if (!once) synchronized (this) { boolean on = false; for (Object[] e : listeners) if (e[1] == l && e[0] == q) on = true; if (!on) return; }
            l.onDataChange(new DataSnapshot(q.getRef(), value));
        });
    }

    // ---- values: Map / List / String / Long / Double / Boolean, as the real client hands them out
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Long || value instanceof Double) return value;
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) return ((Number) value).longValue();
        if (value instanceof Float) return ((Float) value).doubleValue();
        // Gson builds the tree from an object's fields, so getters, @PropertyName and @Exclude
        // have no effect here; the real client maps through public getters and fields.
        return norm(gson.fromJson(gson.toJsonTree(value), Object.class));
    }

    @SuppressWarnings("unchecked")
    private static Object norm(Object v) {
        if (v instanceof Double) { double d = (Double) v; return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) (long) d : v; }
        if (v instanceof Map) { Map<String, Object> m = new LinkedHashMap<>(); for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) if (e.getValue() != null) m.put(e.getKey(), norm(e.getValue())); return m; }
        // A list is stored and read back as a map keyed "0", "1", and so on; the real client hands
        // such a node back as a List.
        if (v instanceof List) { Map<String, Object> m = new LinkedHashMap<>(); int i = 0; for (Object o : (List<Object>) v) { if (o != null) m.put(String.valueOf(i), norm(o)); i++; } return m; }
        return v;
    }

    @SuppressWarnings("unchecked")
    static Object copy(Object v) {
        if (v instanceof Map) { Map<String, Object> m = new LinkedHashMap<>(); for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) m.put(e.getKey(), copy(e.getValue())); return m; }
        return v;
    }

    /**
     * Gson needs no public no-argument constructor, which the real client requires of a class it
     * reads into.
     */
    static <T> T convert(Object value, Type type) {
        if (value == null) return null;
        JsonElement tree = gson.toJsonTree(value);
        @SuppressWarnings("unchecked") T t = (T) gson.fromJson(tree, type);
        return t;
    }
}
