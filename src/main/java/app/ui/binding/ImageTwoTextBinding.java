/*
 * Binds an existing view tree with a ConstraintLayout root, an icon and two text views. bind looks
 * up each child in turn and builds the binding with variant 1, or throws and names the first child
 * it could not find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import com.brirafen.app.R;
import androidx.viewbinding.ViewBindings;

public final class ImageTwoTextBinding implements ViewBinding {
    public final int variant;
    public final ConstraintLayout root;
    public final ImageView icon;
    public final TextView primaryText;
    public final TextView secondaryText;
    public ImageTwoTextBinding(ConstraintLayout root, ImageView icon, TextView primaryText, TextView secondaryText, int variant) {
        this.variant = variant;
        this.root = root;
        this.icon = icon;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }
    @Override
    public final View getRoot() {
        return this.root;
    }
    public static ImageTwoTextBinding bind(View view) {
        // The first lookup uses a numeric id instead of a named constant; i starts at that id, so
        // a missing icon is still reported by its resource name.
        int i = 2131362353;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, 2131362353);
        if (imageView != null) {
            i = R.id.primary_text;
            TextView primaryTextView = (TextView) ViewBindings.findChildViewById(view, R.id.primary_text);
            if (primaryTextView != null) {
                i = R.id.secondary_text;
                TextView secondaryTextView = (TextView) ViewBindings.findChildViewById(view, R.id.secondary_text);
                if (secondaryTextView != null) {
                    // The cast assumes that the view passed in is the ConstraintLayout root
                    // itself, not a parent of it.
                    return new ImageTwoTextBinding((ConstraintLayout) view, imageView, primaryTextView, secondaryTextView, 1);
                }
            }
        }
        // Reached only when a lookup returned null; i holds the last id that was tried.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
