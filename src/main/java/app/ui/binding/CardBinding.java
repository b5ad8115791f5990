/*
 * Carries one of seven fixed sets of eight values in the same eight Object slots, with kind
 * recording which constructor filled them. Six constructors take the views of different layouts
 * and store each in a slot whose name need not match what it holds, while the seventh stores
 * strings, a list and a payload instead. inflate builds kind 4 from a layout, the typed getters
 * read kind 4's slots back under their view types, and getRoot casts rootView to a root layout
 * type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;

public final class CardBinding implements androidx.viewbinding.ViewBinding {
  // Selects which layout this instance holds; kind 6 holds plain data instead of views.
  public final int kind;

  /**
   * Holds the root layout for kinds 0 to 5, which is a RelativeLayout only for kind 1, and the key
   * string for kind 6.
   */
  public final Object rootView;

  /**
   * Slot names say nothing about contents. button1, for example, holds a layout in kinds 0, 4 and
   * 5, the input field in kind 2, the action button in kind 1, a button only in kind 3, and the
   * title string in kind 6.
   */
  public final Object button1;

  public final Object button2;

  public final Object button3;

  public final Object imageView1;

  /**
   * In every view kind this slot holds a TextView rather than a progress bar: the title for kinds
   * 0, 2, 4 and 5, the empty text for kind 1 and the ready text for kind 3.
   */
  public final Object progressBar;

  /**
   * Holds the trailing view: an ImageView in kind 5, the close ImageButton in kind 4, a TextView
   * in kinds 0 and 2, and the ProgressBar in kinds 1 and 3.
   */
  public final Object spinner;

  public final Object swipeRefreshLayout;

  public CardBinding(ConstraintLayout rootView, ConstraintLayout contentLayout,
      RelativeLayout topLayout, ImageView iconImage, RelativeLayout bottomLayout,
      TextView titleText, TextView subtitleText, ImageView actionImage) {
    kind = 5;
    this.rootView = rootView;
    this.button1 = contentLayout;
    this.button2 = topLayout;
    this.button3 = iconImage;
    this.swipeRefreshLayout = bottomLayout;
    this.progressBar = titleText;
    this.imageView1 = subtitleText;
    this.spinner = actionImage;
  }

  public CardBinding(ConstraintLayout rootView, ConstraintLayout contentLayout,
      ImageView iconImage, ImageView previewImage, ProgressBar loadingBar,
      ImageButton closeButton, TextView titleText, TextView subtitleText) {
    kind = 4;
    this.rootView = rootView;
    this.button1 = contentLayout;
    this.button3 = iconImage;
    this.button2 = previewImage;
    this.swipeRefreshLayout = loadingBar;
    this.spinner = closeButton;
    this.progressBar = titleText;
    this.imageView1 = subtitleText;
  }

  public CardBinding(ConstraintLayout rootView, EditText inputField, ImageView iconImage,
      TextView titleText, TextView hintText, RelativeLayout inputLayout, TextView errorText,
      TextView countText) {
    kind = 2;
    this.rootView = rootView;
    this.button1 = inputField;
    this.button3 = iconImage;
    this.progressBar = titleText;
    this.imageView1 = hintText;
    this.button2 = inputLayout;
    this.swipeRefreshLayout = errorText;
    this.spinner = countText;
  }

  public CardBinding(ConstraintLayout rootView, ImageView iconImage, TextView titleText,
      TextView subtitleText, ConstraintLayout firstLayout, TextView firstText,
      ConstraintLayout secondLayout, TextView secondText) {
    kind = 0;
    this.rootView = rootView;
    this.button3 = iconImage;
    this.progressBar = titleText;
    this.imageView1 = subtitleText;
    this.button1 = firstLayout;
    this.swipeRefreshLayout = firstText;
    this.button2 = secondLayout;
    this.spinner = secondText;
  }

  public CardBinding(RelativeLayout rootView, ImageView closeImage, Button actionButton,
      LinearLayout inputLayout, RecyclerView itemList, EditText inputField,
      ProgressBar loadingBar, TextView emptyText) {
    kind = 1;
    this.rootView = rootView;
    this.button3 = closeImage;
    this.button1 = actionButton;
    this.button2 = inputLayout;
    this.imageView1 = itemList;
    this.swipeRefreshLayout = inputField;
    this.spinner = loadingBar;
    this.progressBar = emptyText;
  }

  public CardBinding(ConstraintLayout rootView, Button button1,
      Button button2, Button button3, ShapeableImageView imageView1,
      ShapeableImageView imageView2, ProgressBar progressBar,
      TextView readyText) {
    kind = 3;
    this.rootView = rootView;
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
    this.imageView1 = imageView1;
    swipeRefreshLayout = imageView2;
    this.spinner = progressBar;
    this.progressBar = readyText;
  }

  public CardBinding(String key, String title, ArrayList items, String subtitle, String summary,
      String detail, String note, Object payload) {
    // In this kind rootView holds the key string, so getRoot, which casts rootView to a layout,
    // applies only to the view kinds.
    kind = 6;
    this.rootView = key;
    this.button1 = title;
    this.button2 = items;
    this.button3 = subtitle;
    this.progressBar = summary;
    this.imageView1 = detail;
    this.swipeRefreshLayout = note;
    this.spinner = payload;
  }

  /**
   * Kind 4 is ImageCarouselAdapter's photo slot: the prompt card, its icon, the photo, the
   * progress bar, the remove button, the prompt text and the overlay.
   */
  public static CardBinding inflate(LayoutInflater inflater) {
    // Inflating with no parent and attachToRoot false leaves the card detached, so the caller adds
    // it to a parent.
    View v = inflater.inflate(com.brirafen.app.R.layout.item_image_card, null, false);
    // Each looked-up view is passed by position, so cardPrompt ends in button1, circleImageView in
    // button3, imageView in button2, progressBar in swipeRefreshLayout, removeImageButton in
    // spinner, textViewPrompt in progressBar and overlay in imageView1. An ID that is not found
    // yields null, and the constructor stores it unchecked.
    return new CardBinding((ConstraintLayout) v, (ConstraintLayout) v.findViewById(com.brirafen.app.R.id.cardPrompt),
        (ImageView) v.findViewById(com.brirafen.app.R.id.circleImageView), (ImageView) v.findViewById(com.brirafen.app.R.id.imageView),
        (ProgressBar) v.findViewById(com.brirafen.app.R.id.progressBar), (ImageButton) v.findViewById(com.brirafen.app.R.id.removeImageButton),
        (TextView) v.findViewById(com.brirafen.app.R.id.textViewPrompt), (TextView) v.findViewById(com.brirafen.app.R.id.overlay));
  }

  // Kind 4's views under the names the photo slot's adapter and load listener read.
  public ConstraintLayout getCardPrompt() { return (ConstraintLayout) button1; }
  public ImageView getCircleImageView() { return (ImageView) button3; }
  public ImageView getImageView() { return (ImageView) button2; }
  public ProgressBar getValueView() { return (ProgressBar) swipeRefreshLayout; }
  public ImageButton getRemoveImageButton() { return (ImageButton) spinner; }
  /**
   * Both this and getRemoveImageButton read spinner, just as getOverlay and getCaptionView both
   * read imageView1.
   */
  public ImageButton getExtraView() { return (ImageButton) spinner; }
  public TextView getTextViewPrompt() { return (TextView) progressBar; }
  public TextView getOverlay() { return (TextView) imageView1; }
  public TextView getCaptionView() { return (TextView) imageView1; }

  @Override
  public View getRoot() {
    // Every branch returns rootView itself. The cases differ only in the cast, which must match
    // the type the constructor stored, and the default branch also serves kinds 5 and 6.
    switch (this.kind) {
      case 0:
        return (ConstraintLayout) this.rootView;
      case 1:
        return (RelativeLayout) this.rootView;
      case 2:
        return (ConstraintLayout) this.rootView;
      case 3:
        return (ConstraintLayout) this.rootView;
      case 4:
        return (ConstraintLayout) this.rootView;
      default:
        return (ConstraintLayout) this.rootView;
    }
  }
}
