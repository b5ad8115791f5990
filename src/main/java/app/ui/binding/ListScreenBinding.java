/*
 * Holds the views of a list screen, all passed in already found: a ConstraintLayout root, a
 * SwipeRefreshLayout, a NestedScrollView, a RecyclerView, a loading bar, status text, a retry
 * button, several cards and bars, and an included empty-state binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;



import androidx.viewbinding.ViewBinding;

public final class ListScreenBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final ConstraintLayout bottomBar;
    public final LinearLayout footerLayout;
    public final ImageView icon;
    public final ConstraintLayout headerCard;
    public final ProgressBar loadingBar;
    public final ConstraintLayout contentCard;
    public final RecyclerView recyclerList;
    public final NestedScrollView scrollContainer;
    public final TextView statusText;
    public final Button retryButton;
    /**
     * A nested binding for an included layout, not a View; reach its views through its own fields.
     */
    public final IncludedLayoutBinding emptyState;
    public final SwipeRefreshLayout refreshLayout;
    /**
     * The arguments come in a different order from the field declarations, and several share a
     * type, so a caller must match them by position. The second ConstraintLayout is contentCard,
     * the third is headerCard and the fourth is bottomBar.
     */
    public ListScreenBinding(ConstraintLayout constraintLayout, ImageView imageView, IncludedLayoutBinding emptyState, ConstraintLayout constraintLayout2, NestedScrollView nestedScrollView, ProgressBar progressBar, TextView textView, RecyclerView recyclerView, ConstraintLayout constraintLayout3, LinearLayout linearLayout, SwipeRefreshLayout swipeRefreshLayout, Button button, ConstraintLayout constraintLayout4) {
        this.root = constraintLayout;
        this.icon = imageView;
        this.emptyState = emptyState;
        this.contentCard = constraintLayout2;
        this.scrollContainer = nestedScrollView;
        this.loadingBar = progressBar;
        this.statusText = textView;
        this.recyclerList = recyclerView;
        this.headerCard = constraintLayout3;
        this.footerLayout = linearLayout;
        this.refreshLayout = swipeRefreshLayout;
        this.retryButton = button;
        this.bottomBar = constraintLayout4;
    }
    /**
     * Returns the first ConstraintLayout argument.
     */
    @Override
    public final View getRoot() {
        return this.root;
    }
}
