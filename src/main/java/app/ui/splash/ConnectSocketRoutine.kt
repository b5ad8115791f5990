package app.ui.splash

import app.chat.AppUtils
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.ui.splashScreen.SplashActivity

suspend fun connectSocketRoutine(activity: SplashActivity) {
    var str: String? = ""
    try {
        // If reading the token fails, the routine returns without any socket work.
        str = activity.getDataStore().getValue(DataStore.AUTH_TOKEN, "")
    } catch (e: Exception) {
        AppUtils.recordException(e)
        println("SocketException:--> ${e.printStackTrace()}")
        return
    }
    try {
        val preparedToEmit = str as String
        // With no stored token, no connection is attempted. For example, token "abc" gives n =
        // "Authorization=abc".
        if (preparedToEmit.isEmpty()) return
        val conn = h8.a_2()
        conn.n = "Authorization=" + preparedToEmit
        conn.k = arrayOf("websocket")
        conn.l = false

        // A socket and its three listeners are created only once. Later calls reuse the existing
        // socket, so listeners are not added twice.
        if (activity.backgroundTask == null) {
            val socket = h8.b.a(conn)
            activity.backgroundTask = socket
            q8.a_2.a(h8.l_2(socket, 0))
            activity.backgroundTask?.l("connect", SocketEventListener(activity, 3))
            activity.backgroundTask?.l("disconnect", SocketEventListener(activity, 4))
            activity.backgroundTask?.l("connect_error", ConnectErrorListener())
        } else {
            q8.a_2.a(h8.l_2(activity.backgroundTask!!, 0))
        }
    } catch (e2: Exception) {
        AppUtils.recordException(e2)
        println("SocketException:--> ${e2.printStackTrace()}")
    }
}
