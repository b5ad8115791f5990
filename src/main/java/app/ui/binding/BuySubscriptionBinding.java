/*
 * Finds and holds the subscription screen's views. bind first looks up ten plain views, then
 * twelve plan rows, each wrapped by PlanRowBinding.bind, and hands both arrays to the private
 * constructor, which unpacks them by index into named fields. The id arrays and the constructor's
 * indices must stay in the same order, since only position links a field to its id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirafen.app.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding of the subscription screen (BuySubscriptionFragment): the plan tabs, the three plan
 * layouts (plus rows tabOneItem..tabFourItem, premium rows chipOne..chipFour, select rows
 * filterOne..filterFour), the perks list, the premium header, the buy button and the progress bar.
 */
public final class BuySubscriptionBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final ProgressBar progressBar;
    public final TabLayout tabLayout;
    public final ImageView backButton;
    public final TextView buyButton;
    public final TextView nameText;
    public final View headerLayout;
    public final View layoutPlus;
    public final View layoutPremium;
    public final View layoutSelect;
    public final LinearLayout perksList;
    public final PlanRowBinding tabOneItem;
    public final PlanRowBinding tabTwoItem;
    public final PlanRowBinding tabThreeItem;
    public final PlanRowBinding tabFourItem;
    public final PlanRowBinding chipOne;
    public final PlanRowBinding chipTwo;
    public final PlanRowBinding chipThree;
    public final PlanRowBinding chipFour;
    public final PlanRowBinding filterOne;
    public final PlanRowBinding filterTwo;
    public final PlanRowBinding filterThree;
    public final PlanRowBinding filterFour;

    /**
     * views and rows come only from bind, which always supplies ten and twelve non-null entries; a
     * shorter array would throw ArrayIndexOutOfBoundsException here.
     */
    private BuySubscriptionBinding(View root, View[] views, PlanRowBinding[] rows) {
        // These casts assume the layout's types: a view found under the right id but of another
        // type throws ClassCastException.
        this.root = (ConstraintLayout) root;
        this.progressBar = (ProgressBar) views[0];
        this.tabLayout = (TabLayout) views[1];
        this.backButton = (ImageView) views[2];
        this.buyButton = (TextView) views[3];
        this.nameText = (TextView) views[4];
        this.headerLayout = (View) views[5];
        this.layoutPlus = (View) views[6];
        this.layoutPremium = (View) views[7];
        this.layoutSelect = (View) views[8];
        this.perksList = (LinearLayout) views[9];
        this.tabOneItem = rows[0];
        this.tabTwoItem = rows[1];
        this.tabThreeItem = rows[2];
        this.tabFourItem = rows[3];
        this.chipOne = rows[4];
        this.chipTwo = rows[5];
        this.chipThree = rows[6];
        this.chipFour = rows[7];
        this.filterOne = rows[8];
        this.filterTwo = rows[9];
        this.filterThree = rows[10];
        this.filterFour = rows[11];
    }

    /**
     * Binds the screen; fails naming the first missing view.
     */
    public static BuySubscriptionBinding bind(View view) {
        int[] ids = {R.id.progressBar, R.id.tabLayout, R.id.backButton, R.id.buyButton, R.id.nameText, R.id.headerLayout, R.id.layoutPlus, R.id.layoutPremium, R.id.layoutSelect, R.id.perksList};
        int[] rowIds = {R.id.tabOneItem, R.id.tabTwoItem, R.id.tabThreeItem, R.id.tabFourItem, R.id.chipOne, R.id.chipTwo, R.id.chipThree, R.id.chipFour, R.id.filterOne, R.id.filterTwo, R.id.filterThree, R.id.filterFour};
        View[] views = new View[ids.length];
        // All ten plain views are checked before any row, so a missing progress bar is reported
        // even when a row is also missing.
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(view, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        PlanRowBinding[] rows = new PlanRowBinding[rowIds.length];
        // Rows are wrapped in order. For example, if chipTwo is missing, i reaches 5 after five
        // rows have been bound; the exception names chipTwo and the rows built so far are
        // discarded.
        for (int i = 0; i < rowIds.length; i++) {
            View row = ViewBindings.findChildViewById(view, rowIds[i]);
            if (row == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(rowIds[i])));
            }
            // Each row view found by id is passed to PlanRowBinding.bind, so any exception thrown
            // inside that call also aborts this bind.
            rows[i] = PlanRowBinding.bind(row);
        }
        return new BuySubscriptionBinding(view, views, rows);
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
