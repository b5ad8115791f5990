/*
 * Decides whether a billing client supports subscriptions, logs the outcome, and returns the
 * chosen result. The returned e_2 is always one of the constants w_2.j, w_2.i or w_2.l, and none
 * of the logging changes which one is returned. A client whose q() returns false gets the
 * not-ready path. Otherwise the code of the result picked by client.k chooses between sending a
 * failure event and a success event.
 */
package app.billing2;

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

import u1.b;
import u1.e_2;
import u1.u_2;
import u1.w_2;

/**
 * Play Billing internals (BillingClientImpl.isFeatureSupported with its logging) that were inlined
 * into BillingTask's default branch; BillingTask now calls BillingClient.isFeatureSupported.
 * Not part of the app; stays out of the build.
 */
final class BillingTaskLibraryParts {
    static e_2 isSubscriptionsSupported(b client) {
                    e_2 result;
                    // When the client is not ready the result is w_2.j. Its code decides whether a
                    // failure goes to client.C or a u_2.c event goes to client.l. A logging error
                    // is caught so the query below still runs.
                    if (!client.q()) {
                        result = w_2.j;
                        zzie reason = zzie.SERVICE_CONNECTION_NOT_READY;
                        if (result.a != 0) {
                            // The failure log receives 5, the not-ready reason and the result
                            // itself.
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
                        // This reason is set for both outcomes, but only the failure payload
                        // carries it.
                        zzie reason = zzie.SUBSCRIPTIONS_NOT_SUPPORTED;
                        int code = result.a;
                        // If building a payload throws, the event stays null and is still passed
                        // to client.k or client.l.
                        zzhx failureEvent = null;
                        zzib successEvent = null;
                        if (code != 0) {
                            int ignored = u_2.a;
                            // The failure payload nests an error part holding the result's a and c
                            // fields and the reason, plus a details part holding 2, under an event
                            // set to 5.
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
                            // This k is a method that takes the event, while the k tested above is
                            // a field read on the same client.
                            client.k(failureEvent);
                        } else {
                            int ignored = u_2.a;
                            try {
                                // The success payload carries the same 5 and the same details part
                                // holding 2, but no error part.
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
        // The caller gets the result only after its event has been sent to the client.
        return result;
    }
}
