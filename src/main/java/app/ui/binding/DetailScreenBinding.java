/*
 * Holds references to the views of one screen as final fields, all set once by the constructor
 * from its arguments in the order they are declared, with getRoot returning the root layout. Seven
 * extra fields reuse arguments already stored, so the same view is reachable under two names, and
 * a change made through either name shows on that one view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class DetailScreenBinding implements androidx.viewbinding.ViewBinding {
  @Override
  public final View getRoot() {
    return root;
  }

  public final ConstraintLayout root;

  public final ImageView profileImage;

  public final LinearLayout infoLayout;

  public final TextView primaryText;

  public final TextView secondaryText;

  public final ImageView leadingIcon;

  public final ImageView trailingIcon;

  public final ConstraintLayout actionLayout;

  public final TextView statusText;

  public final ImageView bannerImage;

  /**
   * Typed as plain View, so any kind of view can be passed here.
   */
  public final View separator;

  public final ConstraintLayout detailsLayout;

  public final LinearLayout buttonsLayout;

  public final ConstraintLayout summaryLayout;

  public final Button primaryButton;

  public final TextView heading;

  public final TextView caption;

  public final ImageView thumbnail;

  public final LinearLayout listLayout;

  public final ProgressBar progressBar;

  public final RecyclerView itemList;

  public final ImageView closeIcon;

  public final EditText inputField;

  public final TextView hintText;

  public final TextView errorText;

  public final ImageView clearIcon;

  public final ImageView searchIcon;

  public final Button secondaryButton;

  public final ImageView menuIcon;

  public final LinearLayout footerLayout;

  public final Button cancelButton;

  public final Button confirmButton;

  public final TextView totalText;

  public final TextView subtotalText;

  public final LinearLayout bottomLayout;

  public final Button retryButton;

  // The names ChatFragment and its helpers use for some of the views above.
  /** The reply preview (holds primaryText and secondaryText). */
  public final ConstraintLayout layoutReply;
  /** Clears the reply preview. */
  public final ImageView closeReplyIcon;
  /** The panel the arrow (bannerImage) expands and collapses. */
  public final LinearLayout expandedLayout;
  /** The header back arrow. */
  public final ImageView headerIcon;
  /** Who writes first, shown above the input. */
  public final TextView infoTitle;
  /** Shown instead of the input while the partner has to write first. */
  public final TextView edittMsg;
  /** Opens the "who writes first" explanation. */
  public final ImageView info;

  /**
   * Takes no part in finding views: the caller looks each one up and passes it in, and no argument
   * is checked for null. Several neighbouring parameters share a type, such as hintText and
   * errorText, cancelButton and confirmButton, or totalText and subtotalText, so swapped arguments
   * still compile and bind the wrong views.
   */
  public DetailScreenBinding(ConstraintLayout rootView,
      ImageView profileImage, LinearLayout infoLayout,
      TextView primaryText, TextView secondaryText,
      ImageView leadingIcon, ImageView trailingIcon,
      ConstraintLayout actionLayout, TextView statusText,
      ImageView bannerImage, View separator,
      ConstraintLayout detailsLayout, LinearLayout buttonsLayout,
      ConstraintLayout summaryLayout, Button primaryButton,
      TextView heading, TextView caption, ImageView thumbnail,
      LinearLayout listLayout, ProgressBar progressBar,
      RecyclerView itemList, ImageView closeIcon,
      EditText inputField, TextView hintText, TextView errorText,
      ImageView clearIcon, ImageView searchIcon,
      Button secondaryButton, ImageView menuIcon,
      LinearLayout footerLayout, Button cancelButton,
      Button confirmButton, TextView totalText,
      TextView subtotalText, LinearLayout bottomLayout,
      Button retryButton) {
    // Assignments follow the parameter order one to one. Adding a view therefore means a new
    // parameter, field and assignment in matching positions, plus updating every caller that
    // passes the arguments.
    this.root = rootView;
    this.profileImage = profileImage;
    this.infoLayout = infoLayout;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.leadingIcon = leadingIcon;
    this.trailingIcon = trailingIcon;
    this.actionLayout = actionLayout;
    this.statusText = statusText;
    this.bannerImage = bannerImage;
    this.separator = separator;
    this.detailsLayout = detailsLayout;
    this.buttonsLayout = buttonsLayout;
    this.summaryLayout = summaryLayout;
    this.primaryButton = primaryButton;
    this.heading = heading;
    this.caption = caption;
    this.thumbnail = thumbnail;
    this.listLayout = listLayout;
    this.progressBar = progressBar;
    this.itemList = itemList;
    this.closeIcon = closeIcon;
    this.inputField = inputField;
    this.hintText = hintText;
    this.errorText = errorText;
    this.clearIcon = clearIcon;
    this.searchIcon = searchIcon;
    this.secondaryButton = secondaryButton;
    this.menuIcon = menuIcon;
    this.footerLayout = footerLayout;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.totalText = totalText;
    this.subtotalText = subtotalText;
    this.bottomLayout = bottomLayout;
    this.retryButton = retryButton;
    // The aliases pair up as layoutReply with summaryLayout, closeReplyIcon with clearIcon,
    // expandedLayout with buttonsLayout, headerIcon with leadingIcon, infoTitle with hintText,
    // edittMsg with errorText and info with menuIcon. Reordering the parameters above moves both
    // names of each pair.
    this.layoutReply = summaryLayout;
    this.closeReplyIcon = clearIcon;
    this.expandedLayout = buttonsLayout;
    this.headerIcon = leadingIcon;
    this.infoTitle = hintText;
    this.edittMsg = errorText;
    this.info = menuIcon;
  }
}
