package app.chat.ui;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

public final class NotificationHolder extends RecyclerView.ViewHolder {
    /**
     * Not set by the constructor, so it stays null until assigned.
     */
    public com.google.firebase.messaging.o_2 notificationInfo;

    public NotificationHolder(View v) {
        super(v);
    }
}
