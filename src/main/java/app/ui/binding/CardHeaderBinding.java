/*
 * Inflates the card header layout without a parent and binds its title and subtitle texts under
 * the CardView root. inflate checks three children in a fixed order: the title, then a content
 * list, then the caption text, which is stored as subtitleText. The first one that is absent is
 * named in a NullPointerException.
 */
package app.ui.binding;

import com.brirafen.app.R;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class CardHeaderBinding implements ViewBinding {
    public final TextView titleText; public final TextView subtitleText; public final CardView rootCard;

    public CardHeaderBinding(CardView rootCard, TextView titleText, TextView subtitleText) {
        this.rootCard = rootCard;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    public static CardHeaderBinding inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.card_header_binding, null, false);
        // Tracks the id of the view being looked up, for the error message
        int missingId = R.id.title;
        TextView titleText = (TextView) ViewBindings.findChildViewById(view, R.id.title);
        if (titleText != null) {
            missingId = R.id.contentList;
            // The LinearLayout must be present for inflate to succeed, but no field keeps it. A
            // layout without it stops here, before the caption lookup.
            if ((LinearLayout) ViewBindings.findChildViewById(view, R.id.contentList) != null) {
                missingId = R.id.captionText;
                // The view with id captionText becomes this binding's subtitleText field.
                TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, R.id.captionText);
                if (subtitleText != null) {
                    return new CardHeaderBinding((CardView) view, titleText, subtitleText);
                }
            }
        }
        // missingId holds the id of the last lookup tried, so the message names the first required
        // child that was not found.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public View getRoot() {
        return rootCard;
    }

}
