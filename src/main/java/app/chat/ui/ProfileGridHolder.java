package app.chat.ui;

import android.view.View;
import recycler.ItemViewHolder;

/**
 * Holds only the item view and adds no bound state of its own.
 */
public final class ProfileGridHolder extends ItemViewHolder {
    public ProfileGridHolder(View v) {
        super(v);
    }
}
