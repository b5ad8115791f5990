/*
 * A broadcast receiver with two behaviours, chosen by the constructor used. Built with a checkout
 * activity and an NFC adapter, it forwards every broadcast to the activity's p method along with
 * that adapter. Built with a B_2, it reacts only to intents whose data names
 * com.google.android.gms. In that case it clears a reference held by C_2, sends message 3 to that
 * helper's handler, dismisses the dialog held in B_2, and unregisters itself.
 */
package app.checkout2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Handler;

import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity;
import com.google.android.gms.common.api.internal.B_2;
import com.google.android.gms.common.api.internal.C_2;
import com.google.android.gms.common.api.internal.b0_2;

public final class NfcStateReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;
    /**
     * For kind 0 this holds the NFC adapter; for kind 1 it is read as the Context to unregister
     * from, and it stays null unless assigned after construction.
     */
    public Object payload;

    public NfcStateReceiver(CashfreeNativeCheckoutActivity cashfreeNativeCheckoutActivity, NfcAdapter nfcAdapter) {
        super();
        this.kind = 0;
        this.target = cashfreeNativeCheckoutActivity;
        this.payload = nfcAdapter;
    }

    public NfcStateReceiver(B_2 dialogState) {
        super();
        this.kind = 1;
        this.target = dialogState;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context ctx, Intent intent) {
        switch (this.kind) {
            case 0: {
                int ignored = CashfreeNativeCheckoutActivity.o0;
                NfcAdapter nfcAdapter = (NfcAdapter) this.payload;
                ((CashfreeNativeCheckoutActivity) this.target).p(nfcAdapter);
                break;
            }
            default: {
                Uri data = intent.getData();
                // A null data URI yields null, which never matches, so such broadcasts are
                // ignored.
                if ("com.google.android.gms".equals(data != null ? data.getSchemeSpecificPart() : null)) {
                    B_2 dialogState = (B_2) this.target;
                    C_2 connectionHelper = (C_2) ((b0_2) dialogState.b).c;
                    connectionHelper.b.set(null);
                    Handler handler = connectionHelper.f.n;
                    handler.sendMessage(handler.obtainMessage(3));
                    Dialog dialog = (AlertDialog) dialogState.a;
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Locking on the receiver makes the read, unregister and clear one step, so a
                    // later delivery finds payload null and does not unregister again.
                    synchronized (this) {
                        Context context = (Context) this.payload;
                        if (context != null) {
                            context.unregisterReceiver(this);
                        }
                        this.payload = null;
                    }
                    break;
                }
                break;
            }
        }
    }
}
