/*
 * Binds a RelativeLayout root that holds a FlowLayout; the caller chooses the variant number, and
 * getRoot returns the RelativeLayout whatever that number is.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import com.nex3z.flowlayout.FlowLayout;

import androidx.viewbinding.ViewBinding;

public final class FlowRowBinding implements ViewBinding {
    public final int variant;
    public final RelativeLayout root;
    public final FlowLayout flowLayout;
    public FlowRowBinding(RelativeLayout root, FlowLayout flowLayout, int variant) {
        this.variant = variant;
        this.root = root;
        this.flowLayout = flowLayout;
    }
    @Override
    public final View getRoot() {
        return this.root;
    }
}
