/*
 * Gives one included plan row typed access to its two texts and its star icon, found once in bind
 * below the row root. The row root is kept as root, and the two text views are also exposed under
 * a second pair of names.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirafen.app.R;

/**
 * Binding of one plan row of the subscription screen: the period (primaryText), the price
 * (secondaryText) and the "best value" star.
 */
public final class PlanRowBinding implements ViewBinding {
    public final View root;
    public final TextView primaryText;
    public final TextView secondaryText;
    public final ImageView imagePayStar;
    /** The period and price texts under the names the subscription screen's selection code uses. */
    public final TextView title;
    public final TextView price;

    public PlanRowBinding(View root, TextView primaryText, TextView secondaryText, ImageView imagePayStar) {
        this.root = root;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.imagePayStar = imagePayStar;
        // title and price are the same objects as primaryText and secondaryText, so text set
        // through either name shows in the one view.
        this.title = primaryText;
        this.price = secondaryText;
    }

    /**
     * Binds an included plan row; fails naming the first missing view.
     */
    public static PlanRowBinding bind(View view) {
        // Index order matters: views[2] is cast to ImageView for the star, so reordering this list
        // without changing the casts below fails at runtime.
        int[] ids = {R.id.primaryText, R.id.secondaryText, R.id.imagePayStar};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(view, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        return new PlanRowBinding(view, (TextView) views[0], (TextView) views[1], (ImageView) views[2]);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
