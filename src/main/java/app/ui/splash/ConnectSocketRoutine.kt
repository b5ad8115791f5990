/*
 * Opens the websocket for a signed-in user, sending the stored auth token as the Authorization
 * query value. The socket is kept in activity.backgroundTask and gets its connect, disconnect and
 * connect_error listeners only when it is first built; later runs just reconnect it. The
 * disconnect listener clears the field, so the next run builds a fresh socket.
 */
package app.ui.splash

import app.chat.AppUtils
import io.socket.client.IO
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.ui.splashScreen.SplashActivity

suspend fun connectSocketRoutine(activity: SplashActivity) {
    var str: String? = ""
    try {
        str = activity.dataStore.getValue(DataStore.AUTH_TOKEN, "")
    } catch (e: Exception) {
        AppUtils.recordException(e)
        println("SocketException:--> ${e.printStackTrace()}")
        return
    }
    try {
        val preparedToEmit = str as String
        // An empty token means there is no session, so no socket is opened.
        if (preparedToEmit.isEmpty()) return
        val conn = IO.Options()
        conn.query = "Authorization=" + preparedToEmit
        conn.transports = arrayOf("websocket")
        // Only the websocket transport is allowed, so there is no transport upgrade step.
        conn.upgrade = false

        if (activity.backgroundTask == null) {
            val socket = IO.socket(socketUrl(), conn)
            activity.backgroundTask = socket
            socket.connect()
            activity.backgroundTask?.on("connect", SocketEventListener(activity, 3))
            activity.backgroundTask?.on("disconnect", SocketEventListener(activity, 4))
            activity.backgroundTask?.on("connect_error", ConnectErrorListener())
        } else {
            activity.backgroundTask!!.connect()
        }
    } catch (e2: Exception) {
        AppUtils.recordException(e2)
        println("SocketException:--> ${e2.printStackTrace()}")
    }
}

/** The socket server's address: a setting (system property brirafen.socket.url) over the default. */
fun socketUrl(): String = System.getProperty("brirafen.socket.url", "https://socket.example")
