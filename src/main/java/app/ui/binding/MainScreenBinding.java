/*
 * Holds one screen's views as final fields, with getRoot returning the root ConstraintLayout. The
 * constructor receives every view already looked up and assigns each argument to the field of the
 * same name, one per parameter, in declaration order. Twelve fields are typed ImageTwoTextBinding
 * instead of a view class, in three groups of four (tabs, chips and filters), so code reaches
 * those parts of the screen through the nested objects.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

public final class MainScreenBinding implements androidx.viewbinding.ViewBinding {
  @Override
  public final View getRoot() {
    return root;
  }

  public final ConstraintLayout root;

  public final ImageView logoImage;

  public final Button actionButton;

  public final ImageView iconImage;

  public final TextView captionText;

  /**
   * Typed as plain View, so any kind of view, such as a divider, can be passed.
   */
  public final View separatorView;

  public final ConstraintLayout headerLayout;

  public final LinearLayout bodyLayout;

  public final LinearLayout footerLayout;

  public final ImageView thumbnailImage;

  /**
   * rowOneLayout to rowFourLayout are four adjacent LinearLayout parameters, and their order in
   * the call is the only thing tying each field to its view.
   */
  public final LinearLayout rowOneLayout;

  public final LinearLayout rowTwoLayout;

  public final LinearLayout rowThreeLayout;

  public final LinearLayout rowFourLayout;

  public final TextView subtitleText;

  public final ConstraintLayout contentLayout;

  public final RecyclerView recyclerList;

  public final ConstraintLayout listContainerLayout;

  public final LinearLayout navLayout;

  public final TextView badgeText;

  /**
   * The four tab fields, like the chips and filters further down, are consecutive parameters of
   * one type, so passing them out of order compiles and binds the wrong slot.
   */
  public final ImageTwoTextBinding tabOneItem;

  public final ImageTwoTextBinding tabTwoItem;

  public final ImageTwoTextBinding tabThreeItem;

  public final ImageTwoTextBinding tabFourItem;

  public final LinearLayout buttonRowLayout;

  public final ImageView avatarImage;

  public final TextView nameText;

  public final TextView emailText;

  public final ImageTwoTextBinding chipOne;

  public final ImageTwoTextBinding chipTwo;

  public final ImageTwoTextBinding chipThree;

  public final ImageTwoTextBinding chipFour;

  public final LinearLayout statsLayout;

  /**
   * loadingBar is the only ProgressBar and recyclerList the only RecyclerView among the fields.
   */
  public final ProgressBar loadingBar;

  public final TextView countText;

  public final TextView timeText;

  public final ImageTwoTextBinding filterOne;

  public final ImageTwoTextBinding filterTwo;

  public final ImageTwoTextBinding filterThree;

  public final ImageTwoTextBinding filterFour;

  public final LinearLayout footerRowLayout;

  public final LinearLayout extraLayout;

  /**
   * tabLayout and tabTitleText are separate from the four tab item bindings above, and nothing
   * here links a tab in tabLayout to tabOneItem or the others.
   */
  public final TabLayout tabLayout;

  public final TextView tabTitleText;

  /**
   * The three horizontal scroll views close the parameter list and, like the other groups, are
   * told apart only by position.
   */
  public final HorizontalScrollView firstScrollView;

  public final HorizontalScrollView secondScrollView;

  public final HorizontalScrollView thirdScrollView;

  /**
   * Checks no argument for null and looks nothing up itself. Any view a caller passes as null
   * stays null in its field, and code that later calls a method on that field fails with
   * NullPointerException.
   */
  public MainScreenBinding(ConstraintLayout rootView, ImageView logoImage,
      Button actionButton, ImageView iconImage,
      TextView captionText, View separatorView,
      ConstraintLayout headerLayout, LinearLayout bodyLayout,
      LinearLayout footerLayout, ImageView thumbnailImage,
      LinearLayout rowOneLayout, LinearLayout rowTwoLayout,
      LinearLayout rowThreeLayout, LinearLayout rowFourLayout,
      TextView subtitleText, ConstraintLayout contentLayout,
      RecyclerView recyclerList, ConstraintLayout listContainerLayout,
      LinearLayout navLayout, TextView badgeText,
      ImageTwoTextBinding tabOneItem, ImageTwoTextBinding tabTwoItem,
      ImageTwoTextBinding tabThreeItem, ImageTwoTextBinding tabFourItem,
      LinearLayout buttonRowLayout, ImageView avatarImage,
      TextView nameText, TextView emailText,
      ImageTwoTextBinding chipOne, ImageTwoTextBinding chipTwo,
      ImageTwoTextBinding chipThree, ImageTwoTextBinding chipFour,
      LinearLayout statsLayout, ProgressBar loadingBar,
      TextView countText, TextView timeText,
      ImageTwoTextBinding filterOne, ImageTwoTextBinding filterTwo,
      ImageTwoTextBinding filterThree, ImageTwoTextBinding filterFour,
      LinearLayout footerRowLayout, LinearLayout extraLayout,
      TabLayout tabLayout, TextView tabTitleText,
      HorizontalScrollView firstScrollView, HorizontalScrollView secondScrollView,
      HorizontalScrollView thirdScrollView) {
    // Assignments run in parameter order. A new view therefore needs a parameter, a field and an
    // assignment in matching places, and every caller must be updated to pass it.
    this.root = rootView;
    this.logoImage = logoImage;
    this.actionButton = actionButton;
    this.iconImage = iconImage;
    this.captionText = captionText;
    this.separatorView = separatorView;
    this.headerLayout = headerLayout;
    this.bodyLayout = bodyLayout;
    this.footerLayout = footerLayout;
    this.thumbnailImage = thumbnailImage;
    this.rowOneLayout = rowOneLayout;
    this.rowTwoLayout = rowTwoLayout;
    this.rowThreeLayout = rowThreeLayout;
    this.rowFourLayout = rowFourLayout;
    this.subtitleText = subtitleText;
    this.contentLayout = contentLayout;
    this.recyclerList = recyclerList;
    this.listContainerLayout = listContainerLayout;
    this.navLayout = navLayout;
    this.badgeText = badgeText;
    this.tabOneItem = tabOneItem;
    this.tabTwoItem = tabTwoItem;
    this.tabThreeItem = tabThreeItem;
    this.tabFourItem = tabFourItem;
    this.buttonRowLayout = buttonRowLayout;
    this.avatarImage = avatarImage;
    this.nameText = nameText;
    this.emailText = emailText;
    this.chipOne = chipOne;
    this.chipTwo = chipTwo;
    this.chipThree = chipThree;
    this.chipFour = chipFour;
    this.statsLayout = statsLayout;
    this.loadingBar = loadingBar;
    this.countText = countText;
    this.timeText = timeText;
    this.filterOne = filterOne;
    this.filterTwo = filterTwo;
    this.filterThree = filterThree;
    this.filterFour = filterFour;
    this.footerRowLayout = footerRowLayout;
    this.extraLayout = extraLayout;
    this.tabLayout = tabLayout;
    this.tabTitleText = tabTitleText;
    this.firstScrollView = firstScrollView;
    this.secondScrollView = secondScrollView;
    this.thirdScrollView = thirdScrollView;
  }
}
