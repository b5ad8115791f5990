package app.chat.ui;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds only the item view, bound as its root.
 */
public final class FooterHolder2 extends RecyclerView.ViewHolder {
    public final RootOnlyBinding binding;

    public FooterHolder2(View v) {
        super(v);
        binding = new RootOnlyBinding(v);
    }
}
