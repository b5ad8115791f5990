/*
 * Wraps a root ConstraintLayout for getRoot, with kind recording which of two constructors built
 * it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class PanelBinding implements androidx.viewbinding.ViewBinding {
  @Override
  public final View getRoot() {
    return root;
  }

  public final int kind;

  public final ConstraintLayout root;

  public PanelBinding(ConstraintLayout rootView) {
    kind = 0;
    this.root = rootView;
  }

  // The text views are accepted but not kept.
  public PanelBinding(ConstraintLayout rootView, TextView titleText, TextView subtitleText) {
    // Only the root is stored, so kind 1 differs from kind 0 by the kind value alone.
    kind = 1;
    this.root = rootView;
  }
}
