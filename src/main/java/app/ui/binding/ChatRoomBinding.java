/*
 * Groups the views of a chat room screen that can come from two different layouts. Each
 * constructor stamps a variant number, and getRoot uses it to pick the root: constraintRoot for
 * variant 0 and rootLayout for variant 1. Many fields are typed View, ViewGroup or Object because
 * the same field holds a different widget class depending on which constructor built the binding.
 * Callers should read variant before casting any such field.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;


import androidx.viewbinding.ViewBinding;

public final class ChatRoomBinding implements ViewBinding {
    /** Which constructor built this binding; selects the root view. */
    public final int variant;
    /**
     * Declared as Object because the first constructor stores an IncludedLayoutBinding here and the second a
     * TextView; check the type before casting.
     */
    public final Object pushMessage;
    /**
     * Field types hide per-variant classes. actionButton is a Button in variant 0 but a
     * FragmentContainerView in variant 1, panelLayout is a LinearLayout versus a SwitchCompat, and
     * progressBar is a ProgressBar versus a TextView.
     */
    public final View actionButton; public final TextView actionText; public final RecyclerView itemList;
    public final ImageView avatarImage; public final TextView subtitleText; public final View progressBar;
    public final View checkView; public final View placeholderView; public final TextView titleText;
    public final View dividerView; public final View toolbarView; public final RelativeLayout rootLayout;
    public final ConstraintLayout constraintRoot; public final ViewGroup footerGroup; public final View shadowView;
    public final LinearLayout headerLayout; public final View panelLayout; public final View secondaryPanel;
    public final View badgeView; public final View separatorView; public final ImageView iconImage;
    public final ViewGroup contentGroup; public final View badgeIcon;

    /**
     * Builds variant 0, whose root is the ConstraintLayout argument. Buttons are passed for
     * subtitleText and actionText, which the TextView fields accept because Button extends
     * TextView. Most of the View fields receive ImageViews in this variant.
     */
    public ChatRoomBinding(ConstraintLayout constraintRoot, Button subtitleText, LinearLayout headerLayout, FrameLayout footerGroup, ImageView avatarImage, ImageView iconImage, TextView titleText, ImageView dividerView, ImageView badgeView, ImageView checkView, ImageView separatorView, ImageView toolbarView, ImageView badgeIcon, LinearLayout panelLayout, LinearLayout secondaryPanel, Button actionText, ImageView shadowView, RelativeLayout rootLayout, RecyclerView itemList, ProgressBar progressBar, Button actionButton, LinearLayout contentGroup, ImageView placeholderView, IncludedLayoutBinding pushMessage) {
        // Set so that getRoot returns constraintRoot for this layout, even though rootLayout is
        // also filled here.
        variant = 0;
        this.constraintRoot = constraintRoot;
        this.subtitleText = subtitleText;
        this.headerLayout = headerLayout;
        this.footerGroup = footerGroup;
        this.avatarImage = avatarImage;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.dividerView = dividerView;
        this.badgeView = badgeView;
        this.checkView = checkView;
        this.separatorView = separatorView;
        this.toolbarView = toolbarView;
        this.badgeIcon = badgeIcon;
        this.panelLayout = panelLayout;
        this.secondaryPanel = secondaryPanel;
        this.actionText = actionText;
        this.shadowView = shadowView;
        this.rootLayout = rootLayout;
        this.itemList = itemList;
        this.progressBar = progressBar;
        this.actionButton = actionButton;
        this.contentGroup = contentGroup;
        this.placeholderView = placeholderView;
        this.pushMessage = pushMessage;
    }

    /**
     * Builds variant 1, whose root is the RelativeLayout argument. constraintRoot receives a
     * ConstraintLayout that is not the root here. footerGroup is a RelativeLayout and contentGroup
     * a NestedScrollView, and both fit the ViewGroup field type.
     */
    public ChatRoomBinding(RelativeLayout rootLayout, LinearLayout headerLayout, TextView titleText, TextView subtitleText, RecyclerView itemList, TextView actionText, ImageView avatarImage, ImageView iconImage, FragmentContainerView actionButton, SwitchCompat panelLayout, ShapeableImageView secondaryPanel, NestedScrollView contentGroup, RelativeLayout footerGroup, TextView dividerView, ConstraintLayout constraintRoot, TextView badgeView, TextView checkView, TextView separatorView, ConstraintLayout toolbarView, ConstraintLayout badgeIcon, TextView shadowView, ConstraintLayout placeholderView, TextView progressBar, TextView pushMessage) {
        variant = 1;
        this.rootLayout = rootLayout;
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.itemList = itemList;
        this.actionText = actionText;
        this.avatarImage = avatarImage;
        this.iconImage = iconImage;
        this.actionButton = actionButton;
        this.panelLayout = panelLayout;
        this.secondaryPanel = secondaryPanel;
        this.contentGroup = contentGroup;
        this.footerGroup = footerGroup;
        this.dividerView = dividerView;
        this.constraintRoot = constraintRoot;
        this.badgeView = badgeView;
        this.checkView = checkView;
        this.separatorView = separatorView;
        this.toolbarView = toolbarView;
        this.badgeIcon = badgeIcon;
        this.shadowView = shadowView;
        this.placeholderView = placeholderView;
        this.progressBar = progressBar;
        // pushMessage is a plain TextView here, whereas variant 0 stores an IncludedLayoutBinding
        // in the same field.
        this.pushMessage = pushMessage;
    }

    @Override
    public View getRoot() {
        // Only variant 0 returns constraintRoot. Every other value, and only the second
        // constructor sets 1, falls to rootLayout. For example, a binding from the first
        // constructor returns its ConstraintLayout even though it also holds a RelativeLayout in
        // rootLayout.
        switch (variant) {
            case 0: return constraintRoot;
            default: return rootLayout;
        }
    }

}
