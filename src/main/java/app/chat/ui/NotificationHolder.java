package app.chat.ui;

import android.view.View;
import recycler.ItemViewHolder;

public final class NotificationHolder extends ItemViewHolder {
    /**
     * Not set by the constructor, so it stays null until assigned.
     */
    public com.google.firebase.messaging.o_2 notificationInfo;

    public NotificationHolder(View v) {
        super(v);
    }
}
