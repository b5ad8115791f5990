package app.chat.ui;

import android.view.View;
import recycler.ItemViewHolder;

/**
 * Holds only the item view and adds no bound state of its own.
 */
public final class FooterHolder2 extends ItemViewHolder {
    public FooterHolder2(View v) {
        super(v);
    }
}
