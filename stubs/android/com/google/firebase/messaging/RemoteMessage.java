// Stand-in for com.google.firebase.messaging.RemoteMessage: an FCM message held in a Bundle (data keys as
// strings, "gcm.notification.*" keys for the notification part), as the real class holds it.
package com.google.firebase.messaging;

import android.net.Uri;
import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle bundle;
    private Map<String, String> data;

    public RemoteMessage(Bundle bundle) { this.bundle = bundle; }

    public Bundle toBundle() { return bundle; }
    public String getFrom() { return bundle.getString("from"); }
    public String getTo() { return bundle.getString("google.to"); }
    public String getMessageId() { return bundle.getString("google.message_id"); }
    public String getMessageType() { return bundle.getString("message_type"); }
    public long getSentTime() { return bundle.getLong("google.sent_time"); }

    public synchronized Map<String, String> getData() {
        if (data == null) {
            data = new HashMap<>();
            for (String key : bundle.keySet()) {
                if (key.startsWith("google.") || key.startsWith("gcm.") || key.equals("from") || key.equals("message_type") || key.equals("collapse_key")) continue;
                Object v = bundle.get(key);
                if (v instanceof String) data.put(key, (String) v);
            }
        }
        return data;
    }

    public Notification getNotification() {
        if (bundle.getString("gcm.notification.title") == null && bundle.getString("gcm.notification.body") == null) return null;
        return new Notification(bundle);
    }

    public static class Notification {
        private final String title, body, imageUrl, channelId, tag;
        Notification(Bundle b) {
            title = b.getString("gcm.notification.title");
            body = b.getString("gcm.notification.body");
            imageUrl = b.getString("gcm.notification.image");
            channelId = b.getString("gcm.notification.android_channel_id");
            tag = b.getString("gcm.notification.tag");
        }
        public String getTitle() { return title; }
        public String getBody() { return body; }
        public Uri getImageUrl() { return imageUrl == null ? null : Uri.parse(imageUrl); }
        public String getChannelId() { return channelId; }
        public String getTag() { return tag; }
    }

    public static class Builder {
        private final Bundle bundle = new Bundle();
        public Builder(String to) { bundle.putString("google.to", to); }
        public Builder addData(String key, String value) { bundle.putString(key, value); return this; }
        public Builder setData(Map<String, String> data) { for (Map.Entry<String, String> e : data.entrySet()) bundle.putString(e.getKey(), e.getValue()); return this; }
        public Builder setMessageId(String id) { bundle.putString("google.message_id", id); return this; }
        public RemoteMessage build() { return new RemoteMessage(new Bundle(bundle)); }
    }
}
