package app.chat.ui;

import android.view.View;
import recycler.ItemViewHolder;

/**
 * Holds only the item view and adds no bound state of its own.
 */
public final class MatchGridHolder extends ItemViewHolder {
    public MatchGridHolder(View v) {
        super(v);
    }
}
