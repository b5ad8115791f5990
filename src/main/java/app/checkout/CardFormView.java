/*
 * Builds and drives a card payment form. The constructor inflates the layout, tints it from the
 * CFTheme and attaches the watchers and listeners that call back into this class. Each edit runs
 * validateAndCollect, which enables the pay button only when name, number, expiry and CVV all
 * pass, and copies them into cardDetails for the pay click to read. Focusing a field calls
 * showErrors, which flags the fields before it. show and hide switch the container and formVisible
 * together, and set or clear the window's secure flag unless the feature config allows recording.
 */
package app.checkout;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import app.imaging.ImageUtils;
import app.ui.callbacks2.CallbackHandler;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.hidden.network.response.models.config.FeatureConfig;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.core.hidden.utils.CardType;
import com.cashfree.pg.core.hidden.utils.CardUtil;
import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import common.AuthUser;
import common.StringFormatter;

import java.util.WeakHashMap;

import n.v_2;

import r0.O_2;
import r0.b0_2;

import styling.PopupStyler;

import watchers.FormattingWatcher;

public final class CardFormView extends ImageUtils {
    public final CashfreeNativeCheckoutActivity checkoutActivity;
    public final LinearLayoutCompat container;
    public final CallbackHandler themeStyler;
    public final TextInputEditText nameInput;
    public final TextInputEditText numberInput;
    public final ImageView cardTypeIcon;
    public final TextInputEditText expiryInput;
    public final TextInputEditText cvvInput;
    public final MaterialCheckBox saveCardCheckBox;
    public final MaterialButton payButton;
    /**
     * Read once from the feature config. When it is false, updateNfcVisibility hides the NFC
     * separator and status text whatever state it receives.
     */
    public final boolean nfcEnabled;
    public final TextView nfcText;
    public final View nfcSeparator;
    /**
     * True between show and hide. isSupported returns it, and the base-tap click uses it to choose
     * between closing and opening the form.
     */
    public boolean formVisible;
    public final TextInputLayout nameLayout;
    public final TextInputLayout numberLayout;
    public final TextInputLayout expiryLayout;
    public final TextInputLayout cvvLayout;
    /**
     * When true, show and hide leave the window's secure flag untouched.
     */
    public boolean recordingAllowed;

    /**
     * Replaced with a fresh AuthUser(18) on every validation and reset. Its fields are filled only
     * when every check passes, and that is the only place in this class where the pay button is
     * enabled.
     */
    public AuthUser cardDetails;

    @Override
    public final boolean isSupported() {
        return formVisible;
    }

    /**
     * Reopens the form instead of tearing anything down.
     */
    @Override
    public final void release() {
        show();
    }

    /**
     * Mirrors show: the container goes GONE (8), formVisible becomes false, and the secure flag is
     * cleared only when the view's context is an Activity that has a window.
     */
    public final void hide() {
        LinearLayoutCompat linearLayoutCompat = container;
        linearLayoutCompat.setVisibility(8);
        formVisible = false;
        themeStyler.startPulse();
        Context context = linearLayoutCompat.getContext();
        if (context instanceof Activity) {
            if (!recordingAllowed) {
                Window window = ((Activity) context).getWindow();
                if (window != null) {
                    // Lift FLAG_SECURE once the card form is hidden
                    window.clearFlags(8192);
                }
            }
        }
    }

    public CardFormView(ViewGroup viewGroup,
                        OrderDetails orderDetails,
                        CFTheme cfTheme,
                        FeatureConfig featureConfig,
                        CashfreeNativeCheckoutActivity checkoutActivity) {
        super(0);
        // These defaults hold until the feature config is read at the end of the constructor.
        this.recordingAllowed = false;
        this.formVisible = false;
        // Inflating with viewGroup as the root attaches the form to it and returns viewGroup, so
        // the lookups below search the whole parent.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sdk_layout_checkout_form, viewGroup);
        this.checkoutActivity = checkoutActivity;
        View baseTap = (RelativeLayout) view.findViewById(R.id.base_tap);
        this.container = (LinearLayoutCompat) view.findViewById(R.id.card_checkout);
        LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) view.findViewById(R.id.title_bar);
        AppCompatImageView appCompatImageView = (AppCompatImageView) view.findViewById(R.id.card_lock_image);
        TextView textView = (TextView) view.findViewById(R.id.title_pay_card);
        this.themeStyler = new CallbackHandler((AppCompatImageView) view.findViewById(R.id.card_button), cfTheme);
        this.nameLayout = (TextInputLayout) view.findViewById(R.id.card_holder_name_container);
        this.nameInput = (TextInputEditText) view.findViewById(R.id.card_holder_name);
        this.numberLayout = (TextInputLayout) view.findViewById(R.id.card_number_container);
        this.numberInput = (TextInputEditText) view.findViewById(R.id.card_number);
        this.cardTypeIcon = (ImageView) view.findViewById(R.id.card_type_image);
        AppCompatImageView appCompatImageView2 = (AppCompatImageView) view.findViewById(R.id.nfc_icon);
        TextView textView2 = (TextView) view.findViewById(R.id.nfc_label);
        this.nfcText = (TextView) view.findViewById(R.id.nfc_availability_status);
        this.nfcSeparator = view.findViewById(R.id.nfc_separator);
        this.expiryLayout = (TextInputLayout) view.findViewById(R.id.card_expiry_container);
        this.expiryInput = (TextInputEditText) view.findViewById(R.id.card_expiry);
        this.cvvLayout = (TextInputLayout) view.findViewById(R.id.card_cvv_container);
        this.cvvInput = (TextInputEditText) view.findViewById(R.id.card_cvv);
        TextInputEditText materialEditText = this.nameInput;
        this.saveCardCheckBox = (MaterialCheckBox) view.findViewById(R.id.checkbox);
        TextInputEditText materialEditText2 = this.cvvInput;
        MaterialButton materialButton = (MaterialButton) view.findViewById(R.id.pay_button);
        this.payButton = materialButton;
        PopupStyler.stylePayButton(materialButton, orderDetails, cfTheme);
        // Index 0 is the theme's navigation bar colour, used for box strokes, the title bar and
        // icon tints. Index 1 is a fixed colour for the disabled state.
        int[] iArr = {Color.parseColor(cfTheme.getNavigationBarBackgroundColor()), -7829368};
        int textColor = Color.parseColor(cfTheme.getPrimaryTextColor());
        TextInputEditText materialEditText3 = this.expiryInput;
        // The second state set is the negation of the first, and the sets pair by position with
        // iArr. Enabled views therefore take the theme colour and disabled ones the fixed colour.
        int[][] iArr2 = {new int[]{16842910}, new int[]{-16842910}};
        TextInputEditText materialEditText4 = this.numberInput;
        ColorStateList colorStateList = new ColorStateList(iArr2, iArr);
        ImageView imageView = this.cardTypeIcon;
        ColorStateList barColorList = ColorStateList.valueOf(iArr[0]);
        WeakHashMap weakHashMap = b0_2.a;
        O_2.q(linearLayoutCompat, barColorList);
        v0.f_2.c(appCompatImageView, ColorStateList.valueOf(iArr[0]));
        v0.f_2.c(appCompatImageView2, ColorStateList.valueOf(iArr[0]));
        TextInputLayout textInputLayout = this.nameLayout;
        textInputLayout.setBoxStrokeColor(iArr[0]);
        textInputLayout.setHintTextColor(colorStateList);
        TextInputLayout textInputLayout2 = this.numberLayout;
        textInputLayout2.setBoxStrokeColor(iArr[0]);
        textInputLayout2.setHintTextColor(colorStateList);
        TextInputLayout textInputLayout3 = this.expiryLayout;
        textInputLayout3.setBoxStrokeColor(iArr[0]);
        textInputLayout3.setHintTextColor(colorStateList);
        TextInputLayout textInputLayout4 = this.cvvLayout;
        textInputLayout4.setBoxStrokeColor(iArr[0]);
        textInputLayout4.setHintTextColor(colorStateList);
        textView.setTextColor(textColor);
        // The checkbox gets its own ColorStateList with the same states and colours.
        v0.b.c(this.saveCardCheckBox, new ColorStateList(iArr2, iArr));
        // The form starts in its empty, invalid state: pay disabled, card type icon hidden, no
        // errors shown and save-card unchecked. reset returns the form to this same state.
        this.payButton.setEnabled(false);
        imageView.setVisibility(8);
        textInputLayout.setErrorEnabled(false);
        textInputLayout2.setErrorEnabled(false);
        textInputLayout3.setErrorEnabled(false);
        textInputLayout4.setErrorEnabled(false);
        this.saveCardCheckBox.setChecked(false);
        // Focus listener kinds 0, 1 and 2 on the number, expiry and CVV fields lead to
        // showErrors(2), (3) and (4).
        materialEditText4.setOnFocusChangeListener(new CheckoutFocusListener(this, 0));
        materialEditText3.setOnFocusChangeListener(new CheckoutFocusListener(this, 1));
        materialEditText2.setOnFocusChangeListener(new CheckoutFocusListener(this, 2));
        // The name and CVV fields use FieldErrorWatcher kinds 1 and 0, each of which clears its
        // own field's error and revalidates. The number field has its own formatting watcher
        // instead.
        materialEditText.addTextChangedListener(new FieldErrorWatcher(this, 1));
        materialEditText4.addTextChangedListener(new CardNumberWatcher(this));
        final String[] strArr = new String[1];
        materialEditText3.addTextChangedListener(new FormattingWatcher(this, strArr, 1));
        materialEditText2.addTextChangedListener(new FieldErrorWatcher(this, 0));
        // Click kind 0 submits the payment. Kind 1, on the base tap area, toggles the form open or
        // shut.
        this.payButton.setOnClickListener(new CheckoutClickListener(this, 0));
        baseTap.setOnClickListener(new CheckoutClickListener(this, 1));
        // With no feature config, or no features block inside it, the save-card box is hidden and
        // both NFC reading and recording are treated as off.
        if (featureConfig != null && featureConfig.getCFFeaturesConfig() != null) {
            if (!featureConfig.getCFFeaturesConfig().isFetchSavedCardEnabled()) {
                this.saveCardCheckBox.setVisibility(8);
            }

            this.nfcEnabled = featureConfig.getCFFeaturesConfig().isNfcCardReadEnabled();
            this.recordingAllowed = featureConfig.getCFFeaturesConfig().isRecordingAllowed();
            // Returning here skips the fallback defaults below, which is needed because nfcEnabled
            // is final and may be assigned only once.
            return;
        }
        this.saveCardCheckBox.setVisibility(8);
        this.nfcEnabled = false;
        this.recordingAllowed = false;
    }


    /**
     * Makes the container VISIBLE (0), sets formVisible, and passes PaymentMode.CARD to the
     * checkout activity. Unless recording is allowed, it also sets the secure flag on an
     * Activity's window.
     */
    public final void show() {
        LinearLayoutCompat linearLayoutCompat = container;
        linearLayoutCompat.setVisibility(0);
        formVisible = true;
        themeStyler.startSpinner();
        PaymentMode cardMode = PaymentMode.CARD;
        checkoutActivity.m(cardMode);
        Context context = linearLayoutCompat.getContext();
        if (context instanceof Activity) {
            if (!recordingAllowed) {
                Window window = ((Activity) context).getWindow();
                if (window != null) {
                    // FLAG_SECURE keeps card details out of screenshots and recordings
                    window.setFlags(8192, 8192);
                }
            }
        }
    }

    /**
     * Clears all four inputs and their errors, disables pay and unchecks save-card. Clearing the
     * text also fires the field watchers, which revalidate the empty input and leave pay disabled.
     */
    public final void reset() {
        this.cardDetails = new AuthUser(18);
        v_2 materialEditText = this.nameInput;
        materialEditText.setText("");
        TextInputLayout textInputLayout = this.nameLayout;
        textInputLayout.setErrorEnabled(false);
        v_2 materialEditText2 = this.numberInput;
        materialEditText2.setText("");
        TextInputLayout textInputLayout2 = this.numberLayout;
        textInputLayout2.setErrorEnabled(false);
        v_2 materialEditText3 = this.expiryInput;
        materialEditText3.setText("");
        TextInputLayout textInputLayout3 = this.expiryLayout;
        textInputLayout3.setErrorEnabled(false);
        v_2 materialEditText4 = this.cvvInput;
        materialEditText4.setText("");
        TextInputLayout textInputLayout4 = this.cvvLayout;
        textInputLayout4.setErrorEnabled(false);
        this.payButton.setEnabled(false);
        this.saveCardCheckBox.setChecked(false);
    }

    /**
     * Checks the fields in the order name, number, expiry, CVV and returns at the first failure,
     * which leaves pay disabled and cardDetails empty. Name and CVV need at least three characters
     * after trimming. The number passes with 16 or more sanitised digits, or through
     * hasValidLengthForCardType. The expiry must be exactly five characters and pass
     * CardUtil.isValidDateInMMYY.
     */
    public static void validateAndCollect(CardFormView cardFormView) {
        cardFormView.cardDetails = new AuthUser(18);
        MaterialButton materialButton = cardFormView.payButton;
        // Pay is disabled first so that any failed check leaves it off.
        materialButton.setEnabled(false);
        TextInputEditText materialEditText = cardFormView.nameInput;
        if (materialEditText.getText() == null || materialEditText.getText().toString().trim().length() < 3) return;
        TextInputEditText materialEditText2 = cardFormView.numberInput;
        // The condition groups as (non-null and 16 or more digits) or the type-specific test. For
        // example, a 15-digit AMEX number fails the first part and passes the second.
        if (!(materialEditText2.getText() != null
                && CardUtil.getCardNumberSanitised(materialEditText2.getText().toString()).length() >= 16
                || cardFormView.hasValidLengthForCardType())) return;
        TextInputEditText materialEditText3 = cardFormView.expiryInput;
        if (materialEditText3.getText() == null) return;
        String string = materialEditText3.getText().toString();
        // The length test stops short or unformatted input before the date check. For example, a
        // four-character entry with no slash returns here.
        if (string.length() != 5 || !CardUtil.isValidDateInMMYY(string)) return;
        TextInputEditText materialEditText4 = cardFormView.cvvInput;
        if (materialEditText4.getText() != null && materialEditText4.getText().toString().trim().length() >= 3) {
            // The holder name is stored untrimmed, while the number is stored in the sanitised
            // form CardUtil returns.
            cardFormView.cardDetails.holderName = materialEditText.getText().toString();
            cardFormView.cardDetails.cardNumber = CardUtil.getCardNumberSanitised(materialEditText2.getText().toString());
            // Splitting the MM/YY text on the slash gives the month in part 0 and the year in part
            // 1.
            String[] expiryParts = materialEditText3.getText().toString().split("/");
            AuthUser details = cardFormView.cardDetails;
            details.expiryMonth = expiryParts[0];
            details.expiryYear = expiryParts[1];
            details.cvv = materialEditText4.getText().toString();
            materialButton.setEnabled(true);
        }
    }

    /**
     * Accepts shorter numbers for two card types: AMEX with at least 15 sanitised digits and
     * Diners Club with at least 14. Every other type returns false, so this method only widens the
     * 16-digit rule. The type is detected from the raw text and the length from the sanitised
     * text.
     */
    public final boolean hasValidLengthForCardType() {
        v_2 numberField = this.numberInput;
        String cardNumber = numberField.getText().toString();
        int isAmex = CardUtil.getCardType(cardNumber) == CardType.AMEX &&
                CardUtil.getCardNumberSanitised(numberField.getText().toString()).length() >= 15 ? 1 : 0;
        int isDinersClub = CardUtil.getCardType(cardNumber) == CardType.DINERSCLUB &&
                CardUtil.getCardNumberSanitised(numberField.getText().toString()).length() >= 14 ? 1 : 0;
        return isAmex != 0 || isDinersClub != 0;
    }

    /**
     * Maps state through StringFormatter.toIndex. Index 0 hides only the separator, index 2 shows
     * both the separator and the status text, and any other index shows the separator and hides
     * the text. With NFC disabled, both views are hidden.
     */
    public final void updateNfcVisibility(int state) {
        if (this.nfcEnabled) {
            int index = StringFormatter.toIndex(state);
            View view = this.nfcSeparator;
            View view2 = this.nfcText;
            if (index == 0) {
                // The status text keeps its current visibility in this case.
                view.setVisibility(8);
                return;
            }
            if (index != 2) {
                view.setVisibility(0);
                view2.setVisibility(8);
                return;
            } else {
                view.setVisibility(0);
                view2.setVisibility(0);
                return;
            }
        }
        this.nfcSeparator.setVisibility(8);
        this.nfcText.setVisibility(8);
    }

    /**
     * Flags the fields before the focused one, and field says how far to check. 1 checks nothing,
     * 2 checks the name, 3 checks name and number, and 4 checks name, number and expiry, so CVV
     * focus can flag all three earlier fields. Only errors are set here, and fields that pass keep
     * their current state.
     */
    public final void showErrors(int field) {
        if(field != 1) {
            v_2 materialEditText2 = nameInput;
            if (materialEditText2.getText() == null || materialEditText2.getText().toString().trim().length() < 3) {
                TextInputLayout textInputLayout = nameLayout;
                textInputLayout.setError("Enter card holder's name.");
                textInputLayout.setErrorEnabled(true);
            }
            if (field != 2) {
                v_2 materialEditText22 = numberInput;
                if (materialEditText22.getText() == null || CardUtil.getCardNumberSanitised(materialEditText22.getText().toString()).length() < 16) {
                    if (!hasValidLengthForCardType()) {
                        TextInputLayout textInputLayout2 = numberLayout;
                        textInputLayout2.setError("Enter a valid card number.");
                        textInputLayout2.setErrorEnabled(true);
                    }
                }
                if (field != 3) {
                    // Expiry reports at most one error. It checks for null, then wrong length,
                    // then an invalid date, and returns at the first hit.
                    v_2 materialEditText3 = expiryInput;
                    if (materialEditText3.getText() == null) {
                        TextInputLayout textInputLayout3 = expiryLayout;
                        textInputLayout3.setError("Expiry in MM/YY.");
                        textInputLayout3.setErrorEnabled(true);
                        return;
                    }
                    String string = materialEditText3.getText().toString();
                    if (string.length() != 5) {
                        TextInputLayout textInputLayout4 = expiryLayout;
                        textInputLayout4.setError("Expiry in MM/YY.");
                        textInputLayout4.setErrorEnabled(true);
                        return;
                    }
                    if (!CardUtil.isValidDateInMMYY(string)) {
                        TextInputLayout textInputLayout5 = expiryLayout;
                        textInputLayout5.setError("Enter valid date in MM/YY.");
                        textInputLayout5.setErrorEnabled(true);
                        return;
                    }
                }
            }
        }
    }
}
