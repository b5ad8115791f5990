/*
 * Gathers the rating dialog's eleven views under typed fields, looking them up once in bind and
 * failing on the first missing id. Besides the fields read from the layout, it exposes second
 * names for the stars and buttons that point at the very same view objects.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirafen.app.R;

/**
 * Binding of the rate-the-app dialog (LikedLockDialog): five rating stars (optionOne..optionFive,
 * also read as rate1..rate5), the question and thank-you texts, and the feedback (firstButton) and
 * review (secondButton) buttons.
 */
public final class FeedbackBinding implements ViewBinding {
    public final View root;
    public final ImageView optionOne;
    public final ImageView optionTwo;
    public final ImageView optionThree;
    public final ImageView optionFour;
    public final ImageView optionFive;
    public final TextView questionText;
    public final TextView messageText;
    public final View divider;
    public final LinearLayout rateLayout;
    public final Button feedbackButton;
    public final Button reviewButton;
    public final ImageView rate1;
    public final ImageView rate2;
    public final ImageView rate3;
    public final ImageView rate4;
    public final ImageView rate5;
    public final Button firstButton;
    public final Button secondButton;

    private FeedbackBinding(View root, View[] views) {
        this.root = root;
        this.optionOne = (ImageView) views[0];
        this.optionTwo = (ImageView) views[1];
        this.optionThree = (ImageView) views[2];
        this.optionFour = (ImageView) views[3];
        this.optionFive = (ImageView) views[4];
        this.questionText = (TextView) views[5];
        this.messageText = (TextView) views[6];
        this.divider = (View) views[7];
        this.rateLayout = (LinearLayout) views[8];
        this.feedbackButton = (Button) views[9];
        this.reviewButton = (Button) views[10];
        // rate1 to rate5 are the same references as optionOne to optionFive, not separate views. A
        // listener or image set through either name acts on the one star, and the aliases are
        // filled after their sources, so they hold the checked, non-null views.
        this.rate1 = optionOne;
        this.rate2 = optionTwo;
        this.rate3 = optionThree;
        this.rate4 = optionFour;
        this.rate5 = optionFive;
        // Same aliasing for the two buttons: firstButton is feedbackButton and secondButton is
        // reviewButton.
        this.firstButton = feedbackButton;
        this.secondButton = reviewButton;
    }

    /**
     * Binds the dialog; fails naming the first missing view.
     */
    public static FeedbackBinding bind(View view) {
        // Only these eleven ids are looked up, and the alias fields add no lookups. The position
        // in this array fixes the slot the constructor reads, such as divider at index 7.
        int[] ids = {R.id.optionOne, R.id.optionTwo, R.id.optionThree, R.id.optionFour, R.id.optionFive, R.id.questionText, R.id.messageText, R.id.divider, R.id.rateLayout, R.id.feedbackButton, R.id.reviewButton};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(view, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        return new FeedbackBinding(view, views);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
