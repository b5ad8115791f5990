// Stand-in for com.google.firebase.auth.FirebaseUser.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;
    FirebaseUser(String uid) { this.uid = uid; }
    public String getUid() { return uid; }
    /**
     * Always false here; the real FirebaseUser reports true after an anonymous sign-in.
     */
    public boolean isAnonymous() { return false; }
}
