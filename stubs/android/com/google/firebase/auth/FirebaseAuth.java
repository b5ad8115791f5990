// Stand-in for com.google.firebase.auth.FirebaseAuth: custom-token sign-in kept in process (the token's subject,
// or the token itself when it is no JWT, becomes the uid); listeners are told of sign-in and sign-out.
package com.google.firebase.auth;

import android.util.Base64;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;

public class FirebaseAuth {
    public interface AuthStateListener { void onAuthStateChanged(FirebaseAuth auth); }

    private static FirebaseAuth instance;
    private FirebaseUser currentUser;
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() { return currentUser; }

    public Task<AuthResult> signInWithCustomToken(String token) {
        if (token == null || token.isEmpty()) return Tasks.forException(new IllegalArgumentException("Given String is empty or null"));
        String uid = token;
        String[] parts = token.split("\\.");
        if (parts.length == 3) {
            try {
                JSONObject claims = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP), "UTF-8"));
                // Takes the uid claim, then sub, then the whole token; the signature is never
                // checked, while the real service rejects a custom token it cannot verify.
                uid = claims.optString("uid", claims.optString("sub", token));
            } catch (Exception ignored) { }
        }
        final FirebaseUser user = new FirebaseUser(uid);
        currentUser = user;
        for (AuthStateListener l : listeners) l.onAuthStateChanged(this);
        return Tasks.forResult(() -> user);
    }

    public void signOut() {
        currentUser = null;
        for (AuthStateListener l : listeners) l.onAuthStateChanged(this);
    }

    public void addAuthStateListener(AuthStateListener l) { listeners.add(l); l.onAuthStateChanged(this); }
    public void removeAuthStateListener(AuthStateListener l) { listeners.remove(l); }
}
