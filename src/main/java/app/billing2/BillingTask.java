package app.billing2;

import android.util.Log;

import app.tasks2.ParamsBuilder;

import appcheck.AppCheckSuccessListener;

import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zzhv;
import com.google.android.gms.internal.play_billing.zzhx;
import com.google.android.gms.internal.play_billing.zzhz;
import com.google.android.gms.internal.play_billing.zzib;
import com.google.android.gms.internal.play_billing.zzic;
import com.google.android.gms.internal.play_billing.zzie;
import com.google.android.gms.internal.play_billing.zzig;
import com.google.android.gms.internal.play_billing.zzil;
import com.google.android.gms.internal.play_billing.zziw;
import com.google.android.gms.internal.play_billing.zziz;

import database.DatabaseHolder;

import java.util.ArrayList;

import u1.b;
import u1.e_2;
import u1.u_2;
import u1.w_2;

/**
 * The action depends on type. 0 runs a type-2 task, at once when attached or later through
 * client.f. 1 queries purchases for both product types. Any other value picks subs or inapp and
 * queries that type.
 */
public final class BillingTask implements Runnable {
    public BillingTask(BillingManager billingManager, int type) {
        this.type = type;
        this.billingManager = billingManager;
    }

    public final int type;
    public final BillingManager billingManager;

    @Override
    public void run() {
        String str = "inapp";
        BillingManager billingManager = this.billingManager;
        switch (type) {
            case 0: {
                BillingTask billingTask = new BillingTask(billingManager, 2);
                // When not attached, the type-2 task is wrapped in a DatabaseHolder and handed to
                // client.f. With a null client nothing runs at all.
                if (billingManager.attached) {
                    billingTask.run();
                } else {
                    b client = (b) billingManager.client;
                    if (client != null) {
                        client.f(new DatabaseHolder(14, billingManager, billingTask));
                    }
                }
                break;
            }
            case 1: {
                // Both listeners share this list, so results from the subs and inapp queries end
                // up in the same list.
                ArrayList arrayList = new ArrayList();
                b subsClient = (b) billingManager.client;
                if (subsClient != null) {
                    ParamsBuilder subsParamsBuilder = new ParamsBuilder(5);
                    subsParamsBuilder.productType = "subs";
                    subsClient.e(subsParamsBuilder.build(), new PurchaseListener(0, arrayList));
                }
                b inappClient = (b) billingManager.client;
                if (inappClient != null) {
                    ParamsBuilder inappParamsBuilder = new ParamsBuilder(5);
                    inappParamsBuilder.productType = "inapp";
                    inappClient.e(inappParamsBuilder.build(), new PurchaseListener(1, arrayList));
                }
                break;
            }
            default: {
                b client = (b) billingManager.client;
                if (client != null) {
                    ParamsBuilder paramsBuilder = new ParamsBuilder(5);
                    e_2 result;
                    // When the client is not ready the result is w_2.j. Its code decides whether a
                    // failure goes to client.C or a u_2.c event goes to client.l. A logging error
                    // is caught so the query below still runs.
                    if (!client.q()) {
                        result = w_2.j;
                        zzie reason = zzie.SERVICE_CONNECTION_NOT_READY;
                        if (result.a != 0) {
                            client.C(5, reason, result);
                        } else {
                            try {
                                int ignored = u_2.a;
                                client.l(u_2.c(5, zzil.BROADCAST_ACTION_UNSPECIFIED));
                            } catch (Throwable th) {
                                zzc.zzo("BillingClient", "Unable to log.", th);
                            }
                        }
                    } else {
                        e_2 okResult = w_2.a;
                        // client.k picks w_2.i, otherwise w_2.l. Whichever code it carries decides
                        // below whether subs or inapp is queried.
                        if (client.k) {
                            result = w_2.i;
                        } else {
                            result = w_2.l;
                        }
                        zzie reason = zzie.SUBSCRIPTIONS_NOT_SUPPORTED;
                        int code = result.a;
                        // If building a payload throws, the event stays null and is still passed
                        // to client.k or client.l.
                        zzhx failureEvent = null;
                        zzib successEvent = null;
                        if (code != 0) {
                            int ignored = u_2.a;
                            try {
                                zzhv eventBuilder = zzhx.zzc();
                                zzic errorBuilder = zzig.zzc();
                                errorBuilder.zzo(result.a);
                                errorBuilder.zzl(result.c);
                                errorBuilder.zzn(reason);
                                eventBuilder.zzl(errorBuilder);
                                eventBuilder.zzp(5);
                                zziw detailsBuilder = zziz.zzc();
                                detailsBuilder.zza(2);
                                eventBuilder.zzm((zziz) detailsBuilder.zze());
                                failureEvent = (zzhx) eventBuilder.zze();
                            } catch (Exception e) {
                                zzc.zzo("BillingLogger", "Unable to create logging payload", e);
                            }
                            client.k(failureEvent);
                        } else {
                            int ignored = u_2.a;
                            try {
                                zzhz eventBuilder = zzib.zzc();
                                eventBuilder.zzo(5);
                                zziw detailsBuilder = zziz.zzc();
                                detailsBuilder.zza(2);
                                eventBuilder.zzl((zziz) detailsBuilder.zze());
                                successEvent = (zzib) eventBuilder.zze();
                            } catch (Exception e) {
                                zzc.zzo("BillingLogger", "Unable to create logging payload", e);
                            }
                            client.l(successEvent);
                        }
                    }
                    // Only a zero response code switches the query to subs. Any other code logs a
                    // warning and falls back to inapp.
                    int responseCode = result.a;
                    Integer boxedCode = responseCode;
                    if (responseCode != 0) {
                        Log.w("BillingManager", "areSubscriptionsSupported() got an error response: " + boxedCode);
                    }
                    if (responseCode == 0) {
                        str = "subs";
                    }
                    paramsBuilder.productType = str;
                    client.e(paramsBuilder.build(), new AppCheckSuccessListener(billingManager, 22));
                    break;
                }
                // With a null client no query is made.
                break;
            }
        }
    }

}
