/*
 * One socket listener class serves several events, chosen by the type number. Types 0 to 2 parse
 * event payloads into a FirebaseTriggerEvents and post runnables to the activity's UI thread; type
 * 3 handles connect, and 4 or any other number handles disconnect. The connect handler registers
 * listeners of types 0, 1 and 2 on activity.backgroundTask. The disconnect handler removes every
 * listener and drops the socket, so a reconnect through a new socket registers them again.
 */
package app.ui.splash

import app.chat.AppUtils
import app.dispatch2.UiUpdateRunnable
import com.brirafen.app.data.response.home.FirebaseTriggerEvents
import com.brirafen.app.ui.splashScreen.SplashActivity
import io.socket.emitter.Emitter
import org.json.JSONObject

class SocketEventListener(
    private val activity: SplashActivity,
    private val type: Int
) : Emitter.Listener {

    override fun call(vararg os: Any?) {
        when (type) {
            0 -> { // user_event
                try {
                    val firebaseTriggerEvents = FirebaseTriggerEvents()
                    // The payload is the first argument; a missing key, a wrong type or no
                    // argument at all throws and is only recorded, so nothing is posted.
                    val data = os[0] as JSONObject
                    firebaseTriggerEvents.unseen_connected_users =
                        data.getInt("unseen_connected_users")
                    firebaseTriggerEvents.unseen_request_and_likes =
                        data.getInt("unseen_request_and_likes")
                    // Each nonzero count posts its own runnable; with counts of 2 unseen requests
                    // and 0 connected users, only the type-5 runnable is posted.
                    if (firebaseTriggerEvents.unseen_request_and_likes > 0) {
                        activity.runOnUiThread(SplashRunnable(activity, 5))
                    }
                    if (firebaseTriggerEvents.unseen_connected_users > 0) {
                        activity.runOnUiThread(SplashRunnable(activity, 0))
                    }
                } catch (e: Exception) {
                    AppUtils.recordException(e)
                    e.printStackTrace()
                }
            }

            1 -> { // vernac_chat_last_message
                try {
                    val firebaseTriggerEvents = FirebaseTriggerEvents()
                    val data = os[0] as JSONObject
                    firebaseTriggerEvents.content = data.getString("content")
                    firebaseTriggerEvents.created_at = data.getString("created_at")
                    firebaseTriggerEvents.conv_id = data.getInt("conv_id")
                    // Hands the parsed message to UiUpdateRunnable type 13 on the UI thread.
                    activity.runOnUiThread(UiUpdateRunnable(13, activity, firebaseTriggerEvents))
                } catch (e: Exception) {
                    AppUtils.recordException(e)
                    e.printStackTrace()
                }
            }

            2 -> { // vernac_chat_refresh
                try {
                    val firebaseTriggerEvents = FirebaseTriggerEvents()
                    val data = os[0] as JSONObject
                    firebaseTriggerEvents.is_refresh = data.getBoolean("is_refresh")
                    // A false is_refresh is ignored.
                    if (firebaseTriggerEvents.is_refresh) {
                        activity.runOnUiThread(SplashRunnable(activity, 1))
                    }
                } catch (e: Exception) {
                    AppUtils.recordException(e)
                    e.printStackTrace()
                }
            }

            3 -> { // connect
                println("Socket:--> Connected")
                // The hasListeners checks keep repeated connect events from registering duplicate
                // listeners for the same event.
                if (activity.backgroundTask != null && !activity.backgroundTask!!.hasListeners("user_event")) {
                    activity.backgroundTask!!.on("user_event", SocketEventListener(activity, 0))
                }
                if (activity.backgroundTask != null && !activity.backgroundTask!!.hasListeners("vernac_chat_last_message")) {
                    activity.backgroundTask!!.on("vernac_chat_last_message", SocketEventListener(activity, 1))
                }
                if (activity.backgroundTask != null && !activity.backgroundTask!!.hasListeners("vernac_chat_refresh")) {
                    activity.backgroundTask!!.on("vernac_chat_refresh", SocketEventListener(activity, 2))
                }
            }

            else -> { // disconnect
                println("Socket:--> Disconnected")
                if (activity.backgroundTask != null) {
                    // Listeners are removed before disconnecting, and the field is set to null
                    // even when it was already null, so the next connectSocketRoutine run builds a
                    // new socket.
                    activity.backgroundTask!!.off()
                    activity.backgroundTask!!.disconnect()
                }
                activity.backgroundTask = null
            }
        }
    }
}
