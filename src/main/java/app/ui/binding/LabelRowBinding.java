package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import rooted.RootedBinding;

/**
 * Binds a row whose LinearLayout root, container, holds one label.
 */
public final class LabelRowBinding implements RootedBinding {
    public final TextView label; public final LinearLayout container;

    public LabelRowBinding(LinearLayout container, TextView label) {
        this.container = container;
        this.label = label;
    }

    @Override
    public View getRoot() {
        return container;
    }

}
