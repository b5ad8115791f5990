/*
 * ItemViewHolder subclass whose details binding starts null, since the constructor never assigns
 * it.
 */
package app.chat.ui;

import android.view.View;
import app.ui.binding.MatchesFragmentBinding;
import recycler.ItemViewHolder;

public final class SwipeCardHolder extends ItemViewHolder {
    public MatchesFragmentBinding details;

    public SwipeCardHolder(View v) {
        super(v);
    }
}
