package app.ui.callbacks

import android.content.Context
import com.brirafen.app.ui.home.ChatFragment

class ChatTimeTokenRunnable private constructor(private val kind: Int, private val timeToken: Long, private val eventName: String, private val context: Any?) : Runnable {

    constructor(fragment: ChatFragment, eventName: String, timeToken: Long) : this(0, timeToken, eventName, fragment)
    constructor(timeToken: Long, currentEvent: String, context: Context) : this(1, timeToken, currentEvent, context)

    override fun run() {
        when (kind) {
            0 ->
                {
                    val fragment = context as ChatFragment
                    // No message with this time token means no update and no redraw.
                    val selectedIndex = fragment.chatMessages.indexOfFirst { it.messageTimeToken == timeToken }
                    if (selectedIndex != -1) {
                        println("Message ${fragment.chatMessages[selectedIndex]}")
                        val message = fragment.chatMessages[selectedIndex]
                        // Only "added" sets the flag; any other event name clears it.
                        message.has_receiver_liked = eventName == "added"
                        fragment.chatMessages[selectedIndex] = message
                        // The redraw is posted to the UI thread because run() may execute
                        // elsewhere.
                        fragment.requireActivity().runOnUiThread(ChatUiRunnable(fragment, 2))
                    }
                }
            else ->
                // Starts, extends or restarts the tracked session
                {
                    val appContext = context as Context
                    val session = q3.c_2.g
                    val lastEventTime: Long? = if (session != null) session.c as Long? else null
                    if (q3.c_2.g == null) {
                        q3.c_2.g = c1.b(timeToken, null)
                        q3.o_2.c(appContext, eventName, q3.c_2.i)
                    } else if (lastEventTime != null) {
                        val suspendTime = timeToken - lastEventTime
                        val sessionSettings = v3.p_2.b(e3.l_2.b())
                        // The limit is in seconds, 60 by default. Example: a 90,000 ms gap is over
                        // 60,000, so the old session ends and a new one starts. A 5,000 ms gap
                        // only increments a. A gap of 1,000 ms or less changes neither.
                        if (suspendTime > (if (sessionSettings == null) 60 else sessionSettings.b) * 1000) {
                            q3.o_2.e(eventName, q3.c_2.g, q3.c_2.i)
                            q3.o_2.c(appContext, eventName, q3.c_2.i)
                            q3.c_2.g = c1.b(timeToken, null)
                        } else if (suspendTime > 1000L) {
                            q3.c_2.g?.let { it.a++ }
                        }
                    }
                    // The time is updated last on every path, so the next gap is measured from
                    // this event.
                    q3.c_2.g?.c = timeToken
                    q3.c_2.g?.m()
                }
        }
    }
}
