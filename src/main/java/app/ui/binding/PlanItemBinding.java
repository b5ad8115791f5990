/*
 * Gives one included plan card typed access to its title, subtitle, selection container and check
 * icon. bind looks the four ids up below the card root and stops at the first missing one. The
 * card root itself becomes itemLayout, which is also what getRoot returns.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirafen.app.R;

/**
 * Binding of one extra-notes plan card (included three times in the extra-notes screen):
 * itemLayout is the card itself, scrollContainer and checkIcon carry its selected state.
 */
public final class PlanItemBinding implements ViewBinding {
    public final View itemLayout;
    public final TextView titleText;
    public final TextView subtitleText;
    public final View scrollContainer;
    public final ImageView checkIcon;

    public PlanItemBinding(View itemLayout, TextView titleText, TextView subtitleText, View scrollContainer, ImageView checkIcon) {
        this.itemLayout = itemLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.scrollContainer = scrollContainer;
        this.checkIcon = checkIcon;
    }

    /**
     * Binds an included plan card; fails naming the first missing view.
     */
    public static PlanItemBinding bind(View view) {
        // The lookup stays inside the given view, so passing one card's root binds only that
        // card's children, even when the same ids appear in other included cards.
        int[] ids = {R.id.titleText, R.id.subtitleText, R.id.scrollContainer, R.id.checkIcon};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(view, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        // The casts follow the id order above: index 3 must be an ImageView, or this line throws
        // ClassCastException.
        return new PlanItemBinding(view, (TextView) views[0], (TextView) views[1], views[2], (ImageView) views[3]);
    }

    @Override
    public View getRoot() {
        return itemLayout;
    }
}
