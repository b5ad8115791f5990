/*
 * Inflates the card content layout without a parent and wraps its CardView root, list container
 * and caption text in one binding. inflate looks up the required children one at a time and
 * records the id it is about to search for, so a failed lookup can name the exact view that is
 * missing.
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

public final class CardContentBinding implements ViewBinding {
    public final CardView rootCard; public final LinearLayout contentList; public final TextView captionText;

    public CardContentBinding(CardView rootCard, LinearLayout contentList, TextView captionText) {
        this.rootCard = rootCard;
        this.contentList = contentList;
        this.captionText = captionText;
    }

    public static CardContentBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, inflate returns the layout's own root, which
        // is later cast to CardView. The caller must attach the root to a hierarchy.
        View view = inflater.inflate(R.layout.card_content_binding, null, false);
        // Tracks the id of the view being looked up, for the error message
        int missingId = R.id.contentList;
        LinearLayout contentList = (LinearLayout) ViewBindings.findChildViewById(view, R.id.contentList);
        if (contentList != null) {
            // This changes only after contentList is found, so a missing caption is reported under
            // its own id and not under contentList's.
            missingId = R.id.captionText;
            TextView captionText = (TextView) ViewBindings.findChildViewById(view, R.id.captionText);
            if (captionText != null) {
                return new CardContentBinding((CardView) view, contentList, captionText);
            }
        }
        // Reached when either lookup returns null. getResourceName turns missingId into its full
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public View getRoot() {
        return rootCard;
    }

}
