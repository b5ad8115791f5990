/*
 * Reacts to edits of the card number. It shows the detected card type's icon and rewrites the text
 * into CardUtil's formatted form when needed. Otherwise it revalidates the whole form through
 * CardFormView.validateAndCollect.
 */
package app.checkout;

import android.text.Editable;
import android.text.TextWatcher;

import com.cashfree.pg.core.hidden.utils.CardType;
import com.cashfree.pg.core.hidden.utils.CardUtil;

public final class CardNumberWatcher implements TextWatcher {
    public final CardFormView owner;

    public CardNumberWatcher(CardFormView cardFormView) {
        this.owner = cardFormView;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        CardFormView cardFormView = owner;
        // Formatting is given the current cursor position, and the result carries the position to
        // restore after the text is rewritten.
        CardUtil.CardFormatResult cardNumberFormatted = CardUtil.getCardNumberFormatted(text,
                cardFormView.numberInput.getSelectionStart());
        CardType cardType = CardUtil.getCardType(editable.toString());
        // A type with no front image hides the icon (GONE, 8), so an icon from an earlier type
        // does not stay on screen.
        if(cardType.getFrontResource() == null){
            cardFormView.cardTypeIcon.setVisibility(8);
        }else {
            cardFormView.cardTypeIcon.setImageResource(cardType.getFrontResource());
            cardFormView.cardTypeIcon.setVisibility(0);
        }
        // setText fires this watcher again with the new text, so validation waits for a pass in
        // which formatting reports no change.
        if(cardNumberFormatted.isUpdated()){
            cardFormView.numberInput.setText(cardNumberFormatted.getFormattedNumber());
            cardFormView.numberInput.setSelection(cardNumberFormatted.getCursorPosition());
        }else
            CardFormView.validateAndCollect(cardFormView);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence,
                                  int start,
                                  int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Every keystroke clears the number error, which showErrors can set again on a later focus
        // change.
        owner.numberLayout.setErrorEnabled(false);
    }

}
