/*
 * Inflates and binds an item layout with a LinearLayout root, an icon ImageView and a title
 * TextView, and fails at once if either child is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import com.brirafen.app.R;
import androidx.viewbinding.ViewBindings;

public final class ImageTextItemBinding implements ViewBinding {
    public final LinearLayout root;
    public final ImageView icon;
    public final TextView title;

    public ImageTextItemBinding(LinearLayout linearLayout, ImageView imageView, TextView textView) {
        this.root = linearLayout;
        this.icon = imageView;
        this.title = textView;
    }

    public static ImageTextItemBinding inflate(LayoutInflater layoutInflater) {
        // Inflating with a null parent and attachToRoot false returns the view detached. The
        // layout_ attributes on its XML root are not applied, because no parent creates
        // LayoutParams for it.
        View view = layoutInflater.inflate(R.layout.image_text_item_binding, null, false);
        // i always holds the id that is being looked up, so a failed lookup is reported by that
        // view's name; for example, a missing title reports the resource name of R.id.title.
        int i = R.id.icon;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.icon);
        if (imageView != null) {
            i = R.id.title;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.title);
            if (textView != null) {
                // The cast assumes that the inflated root is a LinearLayout.
                return new ImageTextItemBinding((LinearLayout) view, imageView, textView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public final View getRoot() {
        return this.root;
    }
}
