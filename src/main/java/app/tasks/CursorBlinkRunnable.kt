/*
 * Works as a callback that reposts itself on an OTP view. Each run flips the view's cursorVisible,
 * redraws the view and posts itself again 500 ms later, so the cursor shows for half a second and
 * hides for half a second. kind picks the view class that target is cast to, and any other kind
 * does nothing.
 */
package app.tasks

import com.brirafen.app.utils.otp.OtpErrorView
import com.brirafen.app.utils.otp.OtpView

/**
 * Blinks the cursor of an OTP view ([target]: OtpErrorView for kind 12, OtpView for kind 13)
 * every 500 ms while the view has focus.
 */
class CursorBlinkRunnable(var target: Any?, val kind: Int) : Runnable
{
    override fun run()
    {
        when (kind)
        {
            12 -> {
                // The cast throws ClassCastException if target is null or is the other OTP view
                // type, so kind and target have to be set to match each other.
                val b1 = target as OtpErrorView
                // The pending copy is removed first, so only one blink callback is queued at a
                // time. Blinking stops once the view loses focus, because no repost happens then.
                b1.removeCallbacks(this)
                if (b1.isFocused)
                {
                    val drawCursor = b1.cursorVisible
                    val toggled = !drawCursor
                    if (drawCursor != toggled)
                    {
                        b1.cursorVisible = toggled
                        b1.invalidate()
                    }
                    b1.postDelayed(this, 500)
                }
            }
            13 -> {
                val b1 = target as OtpView
                // Same blink loop as OtpErrorView: it toggles drawCursor every 500 ms while the
                // view is focused.
                b1.removeCallbacks(this)
                if (b1.isFocused)
                {
                    val drawCursor = b1.cursorVisible
                    val toggled = !drawCursor
                    if (drawCursor != toggled)
                    {
                        b1.cursorVisible = toggled
                        b1.invalidate()
                    }
                    b1.postDelayed(this, 500)
                }
            }
        }
    }
}
