/*
 * Routes a view click to one profileListener callback on the given ChatAdapter, looked up at click
 * time so whichever listener is set then receives it.
 */
package app.chat.ui;

import android.view.View;

/**
 * Discover-view click listener; the action index selects which listener callback runs.
 */
public final class DiscoverClickListener implements View.OnClickListener {
    public final int action;
    public final ChatAdapter presenter;

    public DiscoverClickListener(ChatAdapter presenter, int action) {
        this.action = action;
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View v) {
        // Codes 0 to 4 map to dismiss, rewind, pass, like and block, in that order.
        switch (action) {
            case 0:
                presenter.profileListener.onDismiss();
                break;
            case 1:
                presenter.profileListener.onRewind();
                break;
            case 2:
                presenter.profileListener.onPass();
                break;
            case 3:
                presenter.profileListener.onLike();
                break;
            case 4:
                presenter.profileListener.onBlock();
                break;
            // Any other code, including negatives and 5 or above, falls through to undo; e.g.
            // action 7 calls onUndo.
            default:
                presenter.profileListener.onUndo();
        }
    }
}
