/*
 * Binds a LinearLayout sheet whose three TextView rows are looked up by id in order. bind throws a
 * NullPointerException that names the first row it could not find, and otherwise builds the
 * binding with variant 1.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirafen.app.R;

public final class TwoTextRowBinding implements ViewBinding {
    public final int variant;
    public final LinearLayout root;
    public final TextView firstText;
    public final TextView secondText;
    public TwoTextRowBinding(LinearLayout linearLayout, TextView lifecycleTextView, TextView textView, TextView textView2, int i) {
        this.variant = i;
        this.root = linearLayout;
        this.firstText = textView;
        this.secondText = textView2;
    }
    /**
     * Binds the three-action sheet (LinearLayout root with rows first, second and third); the
     * second and third rows become firstText and secondText.
     */
    public static TwoTextRowBinding bind(View view) {
        // missingId is moved on before each lookup so the exception names the absent row; if
        // second is missing, the message carries the resource name of R.id.second.
        int missingId = R.id.first;
        TextView first = ViewBindings.findChildViewById(view, R.id.first);
        if (first != null) {
            missingId = R.id.second;
            TextView second = ViewBindings.findChildViewById(view, R.id.second);
            if (second != null) {
                missingId = R.id.third;
                TextView third = ViewBindings.findChildViewById(view, R.id.third);
                if (third != null) {
                    // The cast requires the passed view to be the LinearLayout root itself, and
                    // all three rows must be found before the binding is built.
                    return new TwoTextRowBinding((LinearLayout) view, first, second, third, 1);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public final View getRoot() {
        return this.root;
    }
}
