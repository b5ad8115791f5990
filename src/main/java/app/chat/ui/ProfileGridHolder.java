/*
 * View holder that adds nothing beyond wrapping the given item view.
 */
package app.chat.ui;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

public final class ProfileGridHolder extends RecyclerView.ViewHolder {
    public ProfileGridHolder(View v) {
        super(v);
    }
}
