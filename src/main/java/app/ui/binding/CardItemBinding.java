/*
 * Holds the views of a card item: a CardView root with a container, an image and a label. It is
 * built through one of two constructors that differ only in argument order.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import androidx.viewbinding.ViewBinding;

public final class CardItemBinding implements ViewBinding {
    public final int variant;
    public final CardView card;
    public final RelativeLayout container;
    public final ImageView image;
    public final TextView label;
    public CardItemBinding(CardView card, RelativeLayout container, ImageView image, TextView label) {
        this.variant = 0;
        this.card = card;
        this.container = container;
        this.image = image;
        this.label = label;
    }
    /**
     * Takes the same four views in a different argument order. The variant field records which
     * constructor ran: 0 for the first, 1 for this one.
     */
    public CardItemBinding(CardView cardView, TextView textView, RelativeLayout relativeLayout, ImageView imageView) {
        this.variant = 1;
        this.card = cardView;
        this.label = textView;
        this.container = relativeLayout;
        this.image = imageView;
    }
    /**
     * The card is the root for both variants.
     */
    @Override
    public final View getRoot() {
        return this.card;
    }
}
