/*
 * Binds a list screen that exists in two layouts: variant 0 has a RelativeLayout root with several
 * EditTexts, and variant 1 has a ConstraintLayout root with a swipe-to-refresh list. Each
 * constructor stamps its variant, and getRoot casts rootLayout back to the type that constructor
 * stored. Fields typed View, ViewGroup or Object hold different classes per variant, so callers
 * should check variant before casting them.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;



import androidx.viewbinding.ViewBinding;

public final class ListScreenBinding2 implements ViewBinding {
    /**
     * holder is Object because variant 0 stores a RelativeLayout and variant 1 an IncludedLayoutBinding.
     */
    public final Object holder; public final ViewGroup rootLayout; public final TextView titleText;
    /**
     * View fields change class by variant. refreshLayout is a TextView in variant 0 but a
     * SwipeRefreshLayout in variant 1, and searchField is an EditText versus a NestedScrollView.
     */
    public final RecyclerView recyclerList; public final View refreshLayout; public final View filterRow;
    public final View footerRow; public final View progressBar; public final ImageView emptyIcon;
    public final View searchField; public final View toolbarView;
    /** Which constructor built this binding; selects the root view's type. */
    public final int variant;

    /**
     * Builds variant 0. The RelativeLayout argument is the root, EditTexts fill searchField,
     * progressBar, filterRow and footerRow, and holder receives a second RelativeLayout.
     */
    public ListScreenBinding2(RelativeLayout rootLayout, RecyclerView recyclerList, ImageView emptyIcon, EditText searchField, EditText progressBar, EditText filterRow, EditText footerRow, ImageView toolbarView, RelativeLayout holder, TextView titleText, TextView refreshLayout) {
        variant = 0;
        this.rootLayout = rootLayout;
        this.recyclerList = recyclerList;
        this.emptyIcon = emptyIcon;
        this.searchField = searchField;
        this.progressBar = progressBar;
        this.filterRow = filterRow;
        this.footerRow = footerRow;
        this.toolbarView = toolbarView;
        this.holder = holder;
        this.titleText = titleText;
        this.refreshLayout = refreshLayout;
    }

    /**
     * Builds variant 1. The ConstraintLayout argument is the root, holder receives an
     * IncludedLayoutBinding, and progressBar is a real ProgressBar.
     */
    public ListScreenBinding2(ConstraintLayout rootLayout, ImageView emptyIcon, IncludedLayoutBinding holder, ConstraintLayout toolbarView, NestedScrollView searchField, ProgressBar progressBar, TextView titleText, RecyclerView recyclerList, ConstraintLayout filterRow, LinearLayout footerRow, SwipeRefreshLayout refreshLayout) {
        variant = 1;
        this.rootLayout = rootLayout;
        this.emptyIcon = emptyIcon;
        this.holder = holder;
        this.toolbarView = toolbarView;
        this.searchField = searchField;
        this.progressBar = progressBar;
        this.titleText = titleText;
        this.recyclerList = recyclerList;
        this.filterRow = filterRow;
        this.footerRow = footerRow;
        this.refreshLayout = refreshLayout;
    }

    /** The save action of the general info screen (its titleText). */
    public TextView getTitle() {
        // Returns the same TextView stored as titleText by either constructor.
        return titleText;
    }

    @Override
    public View getRoot() {
        // Each cast matches the class its constructor stored, so neither can throw here. The
        // result goes back as a plain View either way.
        switch (variant) {
            case 0: return (RelativeLayout) rootLayout;
            default: return (ConstraintLayout) rootLayout;
        }
    }

}
