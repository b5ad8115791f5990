// Stand-in for com.google.firebase.database.Query: listening at a path of the in-memory tree.
package com.google.firebase.database;

public class Query {
    final FirebaseDatabase db;
    final java.util.List<String> path;

    Query(FirebaseDatabase db, java.util.List<String> path) { this.db = db; this.path = path; }

    public ValueEventListener addValueEventListener(ValueEventListener listener) { db.listen(this, listener, false); return listener; }
    public void addListenerForSingleValueEvent(ValueEventListener listener) { db.listen(this, listener, true); }
    /**
     * Drops this listener from every query it was added to, not only from this one as the real
     * client does.
     */
    public void removeEventListener(ValueEventListener listener) { db.unlisten(listener); }
    public DatabaseReference getRef() { return new DatabaseReference(db, path); }
    public void keepSynced(boolean keepSynced) {}
}
