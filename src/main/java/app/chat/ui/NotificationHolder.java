/*
 * View holder whose notificationInfo binding is not set by the constructor and starts null.
 */
package app.chat.ui;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

public final class NotificationHolder extends RecyclerView.ViewHolder {
    public NotificationInfoBinding notificationInfo;

    public NotificationHolder(View v) {
        super(v);
    }
}
