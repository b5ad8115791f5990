/*
 * Prints the first argument of a socket connect-error event; a call with no arguments prints null.
 */
package app.ui.splash

import io.socket.emitter.Emitter

/** Logs a socket connection error; the socket client retries on its own. */
class ConnectErrorListener : Emitter.Listener {
    override fun call(vararg args: Any?) {
        println("Socket:--> Connect error ${args.firstOrNull()}")
    }
}
