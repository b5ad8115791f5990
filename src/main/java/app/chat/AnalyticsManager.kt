/*
 * Sends named analytics events to Firebase Analytics and to a Facebook app-events logger, with the
 * user's referrer, age, faith and gender attached, and resolves an advertising ID that also serves
 * as the device ID. The user attributes live in plain fields that start at "" or -1 and are filled
 * from the DataStore by the first event that finds them still at those values. The lateinit
 * dataStore must be assigned before any logEvent or getAdId call. Every instance logEvent form
 * funnels into the companion logEvent, which does its work on a background coroutine.
 */
package app.chat

import android.content.Context
import android.util.Log
import com.appsflyer.AppsFlyerLib
import com.brirafen.app.R
import com.brirafen.app.data.dataStore.DataStore
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.analytics.FirebaseAnalytics
import com.facebook.appevents.AppEventsLogger
import androidx.core.os.bundleOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class AnalyticsManager(val context: Context) {

    lateinit var dataStore: DataStore

    companion object {

        /**
         * Returns at once: each call starts its own coroutine on Dispatchers.IO that nothing waits
         * for or cancels, so events from one caller can reach the sinks in any order.
         */
        fun logEvent(
            manager: AnalyticsManager,
            eventName: String,
            sendToOther: Boolean = true,
            error: String = "",
            convoId: Int = 0
        ) {
            CoroutineScope(Dispatchers.IO).launch {
                // Each attribute is loaded from the store only while it still holds its starting
                // value; once it is loaded, later changes in the store are not picked up.
                if (manager.referrer == "") {
                    manager.referrer =
                        manager.dataStore.getValue(DataStore.REF_ID, "") as String
                }
                if (manager.userAge == -1) {
                    manager.userAge = manager.dataStore.getValue(DataStore.OWN_AGE, -1) as Int
                }
                if (manager.userFaith == "") {
                    manager.userFaith =
                        manager.dataStore.getValue(DataStore.OWN_FAITH, "") as String
                }
                if (manager.userGender == "") {
                    manager.userGender =
                        manager.dataStore.getValue(DataStore.OWN_GENDER, "") as String
                }

                // The pubnubError key is added only when error is non-empty; convo_id is always
                // sent, as 0 when the caller gives none.
                val params = if(error.isNotEmpty()) {
                    bundleOf(
                        "ref" to manager.referrer,
                        "age" to manager.userAge,
                        "faith" to manager.userFaith,
                        "gender" to manager.userGender,
                        "pubnubError" to error,
                        "convo_id" to convoId
                    )
                    } else {
                    bundleOf(
                        "ref" to manager.referrer,
                        "age" to manager.userAge,
                        "faith" to manager.userFaith,
                        "gender" to manager.userGender,
                        "convo_id" to convoId
                    )
                    }

                // The user ID is set only when this block creates the Firebase instance, so it
                // takes the referrer known at that moment; if ScreenViewLogger created the
                // instance first, this block is skipped.
                if (manager.firebaseAnalytics == null) {
                    manager.firebaseAnalytics = FirebaseAnalytics.getInstance(manager.context)
                    manager.firebaseAnalytics!!.setUserId(manager.referrer)
                }

                // With sendToOther false, both sinks get the bare event name and the bundle built
                // above goes unused.
                if (sendToOther) {
                    manager.firebaseAnalytics!!.logEvent(eventName, params)
                    manager.pushSender.logEvent(eventName, params)
                } else {
                    manager.firebaseAnalytics!!.logEvent(eventName, null)
                    manager.pushSender.logEvent(eventName)
                }
            }
        }

        /**
         * The call form with the default mask: a null error counts as none, and sendToOther stays
         * true.
         */
        fun logEvent(manager: AnalyticsManager, eventName: String, error: String?, convoId: Int, mask: Int) =
            logEvent(manager, eventName, true, error ?: "", convoId)
    }

    fun logEvent(eventName: String, sendToOther: Boolean = true, error: String = "", convoId: Int = 0) =
        logEvent(this, eventName, sendToOther, error, convoId)

    fun logEvent(eventName: String, error: String) = logEvent(this, eventName, true, error)

    // The app-launch event, sent to every sink.
    fun trackScreenViewWithSessionDepth(eventName: String) = logEvent(eventName, true)

    val appsFlyer: AppsFlyerLib = AppsFlyerLib.getInstance()
    val appsFlyerLib: AppsFlyerLib get() = appsFlyer
    /**
     * The Facebook logger is created with the instance, using the backendUrl string resource as
     * its application ID argument.
     */
    val pushSender =
        AppEventsLogger.newLogger(context, context.getString(R.string.backendUrl))
    // Callers name the same Facebook app-events logger in several ways.
    val appEventsLogger: AppEventsLogger? get() = pushSender
    val purchaseLogger: AppEventsLogger? get() = pushSender
    val analyticsHolder: AppEventsLogger? get() = pushSender
    val facebookLogger: AppEventsLogger? get() = pushSender
    var referrer = ""
    var userAge = -1
    var userFaith = ""
    var userGender = ""
    var firebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Holds the ID once it is resolved; it stays null after an exception or a null lookup, so the
     * next getAdId call tries again.
     */
    private var adId: String? = null

    /**
     * Returns the cached ID, or blocks the calling thread while it asks Google Play services for
     * one; an exception is logged and gives null.
     */
    fun getAdId(): String? {
        return adId
            ?: runBlocking {
                try {
                    var id = AdvertisingIdClient.getAdvertisingIdInfo(context).id
                    if (id?.isNotEmpty() == true) {
                        println("Events logger adid $id")
                        val hasAllZeros = id.replace('-', '0', true).all { it == '0' }
                        println("Has All Zeros $hasAllZeros")
                        // An all-zero advertising ID is replaced by a persisted custom ID
                        if (hasAllZeros) {
                            id = runBlocking {
                                dataStore.getValue(DataStore.CUSTOM_UNIQUE_ID, "")
                            } as String?
                            if (id.isNullOrEmpty()) {
                                // A new UUID is generated only when none is stored, and it is
                                // saved so that later calls and launches reuse it.
                                id = AppUtils.generateUuid()
                                dataStore.setValue(DataStore.CUSTOM_UNIQUE_ID, id)
                                println("Custom unique id $id")
                            }
                        }
                    }

                    adId = id
                    adId
                } catch (e: Exception) {
                    Log.e("error", "Error fetching Advertising ID: ${e.message}", e)
                    null
                }
            }
    }

    // The device id sent to the backend is the advertising id.
    fun getDeviceId(): String? = getAdId()
    fun deviceId(): String? = getAdId()

}
