/*
 * A TextWatcher that re-checks the fragment's submit button after every edit. The kind value only
 * chooses a switch branch. Every branch of afterTextChanged calls updateSubmitButton, and the
 * other two callbacks do nothing for any kind.
 */
package app.ui.onboarding;

import android.text.Editable;
import android.text.TextWatcher;

import com.brirafen.app.ui.onBoarding.BasicInfoFragment;

public final class BasicInfoTextWatcher implements TextWatcher {
    /**
     * Any int is accepted, since each method acts the same in every branch.
     */
    public final int kind;
    public final BasicInfoFragment fragment;

    public BasicInfoTextWatcher(BasicInfoFragment basicInfoFragment, int i) {
        this.kind = i;
        this.fragment = basicInfoFragment;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        // Android calls this after the edit has been applied to the Editable. That is why the
        // submit check runs here and not in the two earlier callbacks.
        switch (this.kind) {
            case 0:
                this.fragment.updateSubmitButton();
                return;
            case 1:
                this.fragment.updateSubmitButton();
                return;
            case 2:
                this.fragment.updateSubmitButton();
                return;
            default:
                this.fragment.updateSubmitButton();
                return;
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.kind) {
            case 0:
                return;
            case 1:
                return;
            case 2:
                return;
            default:
                return;
        }
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.kind) {
            case 0:
                return;
            case 1:
                return;
            case 2:
                return;
            default:
                return;
        }
    }
}
