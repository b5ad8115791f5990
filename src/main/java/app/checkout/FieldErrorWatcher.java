/*
 * Watches either the name field or the CVV field. Each change clears that field's error while the
 * user types, and once the text has changed it revalidates the whole form through
 * CardFormView.validateAndCollect.
 */
package app.checkout;

import android.text.Editable;
import android.text.TextWatcher;

public final class FieldErrorWatcher implements TextWatcher {
    /**
     * Kind 0 is for the CVV field and any other value is for the name field. Only onTextChanged
     * behaves differently between them.
     */
    public final int kind;

    public final CardFormView owner;
    @Override
    public void afterTextChanged(Editable editable) {
        // Both kinds run the same full validation, because the pay button depends on every field.
        switch (kind) {
            case 0:
                CardFormView cardFormView = owner;
                CardFormView.validateAndCollect(cardFormView);
                return;

            default:
                cardFormView = owner;
                CardFormView.validateAndCollect(cardFormView);
                return;
        }
    }

    public FieldErrorWatcher(CardFormView cardFormView, int kind) {
        this.kind = kind;
        this.owner = cardFormView;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence,
                                  int start,
                                  int count,
                                  int after) {
        // Neither kind does any work before a change.
        switch (kind) {
            case 0:
                return;

            default:
                return;
        }
    }

    private void onTextEdited(int start,
                              int before,
                              int count,
                              CharSequence charSequence) {

    }

    private void onTextPending(int start,
                               int before,
                               int count,
                               CharSequence charSequence){

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Each kind clears only its own field's error, leaving errors on other fields until those
        // fields are edited.
        switch (kind) {
            case 0:
                owner.cvvLayout.setErrorEnabled(false);
                return;

            default:
                owner.nameLayout.setErrorEnabled(false);
                return;

        }
    }
}
