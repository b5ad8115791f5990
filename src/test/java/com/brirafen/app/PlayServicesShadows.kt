/*
 * Robolectric shadows that make the app's Play services and Firebase calls finish at once: each
 * replaced method returns an already completed Task. The location answer is read from
 * Robolectric's LocationManager when updates are requested, so a test sets a location before the
 * app asks, as fillBasicInfo does. The advertising id and the messaging token are made once per
 * class load, so every caller in that run sees the same values.
 */
package com.brirafen.app

import android.content.Context
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import java.util.UUID
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/*
 * The host's part of Google Play services, a device service whose clients have no connection
 * under Robolectric: its SMS Retriever and fused location clients answer as on a device with Play
 * services. The SMS arrives as the SMS_RETRIEVED_ACTION broadcast a test sends; the location is
 * Robolectric's location shadow's (LocationManager's last known GPS fix). The device has an
 * advertising id, and Firebase Cloud Messaging (Play services' registration with Google's server)
 * has registered it: each is made once per device, here per run.
 */

@Implements(className = "com.google.android.gms.internal.auth-api-phone.zzam", isInAndroidSdk = false)
class ShadowSmsRetrieverClient {
    /**
     * Succeeds at once; a code then arrives only through the broadcast a test sends.
     */
    @Implementation
    fun startSmsRetriever(): Task<Void?> = Tasks.forResult(null)
}

/**
 * Bound by class name; every settings check answers success, so the app goes on without asking the
 * user to turn location on.
 */
@Implements(className = "com.google.android.gms.internal.location.zzda", isInAndroidSdk = false)
class ShadowSettingsClient {
    /** Location is switched on. */
    @Implementation
    fun checkLocationSettings(request: LocationSettingsRequest): Task<LocationSettingsResponse> =
        Tasks.forResult(LocationSettingsResponse(LocationSettingsResult(Status.RESULT_SUCCESS, null)))
}

@Implements(className = "com.google.android.gms.internal.location.zzbi", isInAndroidSdk = false)
class ShadowFusedLocationProviderClient {
    /** Delivers the device's last known fix (none when it has none) on [looper]. */
    @Implementation
    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper): Task<Void?> {
        val manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)
        // Read at request time, so a location set after this call is not delivered.
        val fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        // listOfNotNull turns no location into an empty result; posting to looper delivers it
        // after this method has returned its Task.
        Handler(looper).post { callback.onLocationResult(LocationResult.create(listOfNotNull(fix))) }
        return Tasks.forResult(null)
    }

    /**
     * Nothing to cancel, since each request posts one result and keeps no registration.
     */
    @Implementation
    fun removeLocationUpdates(callback: LocationCallback): Task<Void?> = Tasks.forResult(null)
}

@Implements(AdvertisingIdClient::class, isInAndroidSdk = false)
class ShadowAdvertisingIdClient {
    companion object {
        /**
         * Random but set once per class load, so repeated calls return the same id.
         */
        val id = UUID.randomUUID().toString()

        @JvmStatic
        @Implementation
        fun getAdvertisingIdInfo(context: Context) = AdvertisingIdClient.Info(id, false)
    }
}

@Implements(FirebaseMessaging::class, isInAndroidSdk = false)
class ShadowFirebaseMessaging {
    companion object {
        /**
         * Prefixed fcm- and set once per class load; getToken hands back this same value on every
         * call.
         */
        val token = "fcm-" + UUID.randomUUID()
    }

    @Implementation
    fun getToken(): Task<String> = Tasks.forResult(token)
}
