// Stand-in for com.google.firebase.messaging.FirebaseMessaging. No FCM server here: the registration token is made
// once per install and kept in SharedPreferences until deleteToken; topics are kept in memory.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class FirebaseMessaging {
    public static final String INSTANCE_ID_SCOPE = "FCM";
    private static FirebaseMessaging instance;
    private final Set<String> topics = new HashSet<>();
    private boolean autoInitEnabled = true;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    private SharedPreferences prefs() {
        return FirebaseApp.getInstance().getApplicationContext().getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
    }

    public synchronized Task<String> getToken() {
        try {
            SharedPreferences p = prefs();
            String token = p.getString("fcm_token", null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "") + ":" + INSTANCE_ID_SCOPE;
                p.edit().putString("fcm_token", token).apply();
            }
            return Tasks.forResult(token);
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    public synchronized Task<Void> deleteToken() {
        try {
            prefs().edit().remove("fcm_token").apply();
            return Tasks.forResult(null);
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    public synchronized Task<Void> subscribeToTopic(String topic) { topics.add(topic); return Tasks.forResult(null); }
    public synchronized Task<Void> unsubscribeFromTopic(String topic) { topics.remove(topic); return Tasks.forResult(null); }
    public boolean isAutoInitEnabled() { return autoInitEnabled; }
    public void setAutoInitEnabled(boolean enable) { autoInitEnabled = enable; }
}
