/*
 * Holds the image dialog's views as a ViewBinding built from views the caller has already found.
 * root is what getRoot returns, and kind is kept as a plain tag.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Binding of the full-screen image dialog (ZoomImageDialog): the root layout, the layout that
 * closes the dialog on click, and the zoomable image. kind names the layout it was made for.
 */
public final class LayoutBinding implements ViewBinding {
    public final RelativeLayout root;
    public final RelativeLayout layout;
    public final View imgPreview;
    public final int kind;

    /**
     * No lookup or null check happens here, so the caller must pass views it has already verified.
     */
    public LayoutBinding(RelativeLayout root, RelativeLayout layout, View imgPreview, int kind) {
        this.root = root;
        this.layout = layout;
        this.imgPreview = imgPreview;
        this.kind = kind;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
