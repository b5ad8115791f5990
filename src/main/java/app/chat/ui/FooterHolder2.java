package app.chat.ui;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds only the item view and adds no bound state of its own.
 */
public final class FooterHolder2 extends RecyclerView.ViewHolder {
    public FooterHolder2(View v) {
        super(v);
    }
}
