/*
 * Row view holder; the constructor leaves details null until it is assigned elsewhere.
 */
package app.chat.ui;

import android.view.View;
import app.ui.binding.ItemRowBinding;
import androidx.recyclerview.widget.RecyclerView;

public final class ChipHolder extends RecyclerView.ViewHolder {
    public ItemRowBinding details;

    public ChipHolder(View v) {
        super(v);
    }
}
