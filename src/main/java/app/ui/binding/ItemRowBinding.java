/*
 * Binds a row's icon and label to its root layout in one of two ways. bind finds both views by ID,
 * and the two constructors take them in opposite orders and record which order was used in kind.
 */
package app.ui.binding;

import com.brirafen.app.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

public final class ItemRowBinding implements androidx.viewbinding.ViewBinding {
  public final int kind;

  public final ConstraintLayout root;

  public final ImageView iconImage;

  public final TextView labelText;

  public ItemRowBinding(ConstraintLayout rootView, ImageView iconImage,
      TextView labelText) {
    kind = 1;
    root = rootView;
    this.iconImage = iconImage;
    this.labelText = labelText;
  }

  public ItemRowBinding(ConstraintLayout rootView, TextView labelText,
      ImageView iconImage) {
    kind = 0;
    root = rootView;
    this.labelText = labelText;
    this.iconImage = iconImage;
  }

  public static ItemRowBinding bind(View rootView) {
    // Tracks the ID being looked up so a missing view can be reported by name.
    int id;
    // Looks up labelText and then iconImage. If either is missing, the break leaves the block with
    // id still naming that view; for example, a found label and a missing icon report
    // R.id.iconImage.
    missingId: {
      id = R.id.labelText;
      TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, R.id.labelText);
      if (labelText != null) {
        id = R.id.iconImage;
        ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iconImage);
        if (iconImage != null) {
          // Casts rootView to ConstraintLayout, so a root of another type throws
          // ClassCastException.
          return new ItemRowBinding((ConstraintLayout) rootView, labelText, iconImage);
        }
      }
      break missingId;
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  public final View getRoot() {
    // kind does not change the result, and both kinds return root.
    switch (this.kind) {
      default: return this.root;
    }
  }
}
