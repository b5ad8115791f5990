/*
 * Builds two lookup tables, filled once at class initialization, that turn an enum constant's
 * ordinal into the case number a switch jumps to. A slot left at 0 matches no case, so that
 * constant falls to the default branch.
 */
package app.checkout2;

import app.enums.EnumUtils;

import com.cashfree.pg.core.hidden.utils.CFPaymentModes;

// Maps enum ordinals to the case labels of switch statements.
public abstract class PaymentModeSwitchMap {
    /**
     * Example: the slot at CFPaymentModes.WALLET.ordinal() holds 4, so a switch on WALLET runs its
     * fourth case.
     */
    public static final int[] $SwitchMap$com$cashfree$pg$core$hidden$utils$CFPaymentModes = new int[CFPaymentModes.values().length];
    public static final int[] optionSwitchMap;

    static {
        // Each assignment sits in its own try, so a constant missing from the enum at runtime
        // skips only that entry instead of failing class initialization.
        try {
            $SwitchMap$com$cashfree$pg$core$hidden$utils$CFPaymentModes[CFPaymentModes.UPI.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$cashfree$pg$core$hidden$utils$CFPaymentModes[CFPaymentModes.EMI.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$cashfree$pg$core$hidden$utils$CFPaymentModes[CFPaymentModes.NB.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$cashfree$pg$core$hidden$utils$CFPaymentModes[CFPaymentModes.WALLET.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$cashfree$pg$core$hidden$utils$CFPaymentModes[CFPaymentModes.PAY_LATER.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$cashfree$pg$core$hidden$utils$CFPaymentModes[CFPaymentModes.CARD.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        // Indexes here are fixed ordinals of EnumUtils.values(8), so that array needs at least
        // seven values; writing index 6 on a shorter array throws, and the NoSuchFieldError
        // handlers do not catch it.
        optionSwitchMap = new int[EnumUtils.values(8).length];
        try {
            optionSwitchMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            optionSwitchMap[3] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            optionSwitchMap[4] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            optionSwitchMap[1] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            optionSwitchMap[6] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            optionSwitchMap[5] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
