/*
 * Plain view holder that only wraps its item view, with no bound fields.
 */
package app.chat.ui;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

public final class MatchGridHolder extends RecyclerView.ViewHolder {
    public MatchGridHolder(View v) {
        super(v);
    }
}
