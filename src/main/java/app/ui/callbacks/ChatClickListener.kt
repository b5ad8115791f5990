/*
 * Handles two kinds of chat-screen clicks, picked by the kind value. Kind 0 releases audio,
 * updates the local message and hides an open keyboard. Any other kind marks the user as ready and
 * either hides the footer or shows a waiting state before toggling the call.
 */
package app.ui.callbacks

import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.brirafen.app.ui.home.ChatFragment

import app.ui.binding.DetailScreenBinding
import app.chat.AppUtils

class ChatClickListener(
    private val fragment: ChatFragment,
    private val binding: DetailScreenBinding,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                AppUtils.disableViewBriefly(view)
                fragment.audioPlayer?.releaseAudio()
                fragment.updateLocalMessage()
                val imm = fragment.requireContext().getSystemService("input_method") as InputMethodManager
                Log.e("ChatFragment", "KeyboardResult :${imm.isActive}")
                if (imm.isActive) {
                    // Hide the soft keyboard using the back button's window token
                    val context = fragment.requireContext()
                    val backButton = binding.headerIcon
                    // A failure while hiding the keyboard is logged and swallowed, so the click
                    // handling does not throw because of it.
                    try {
                        val manager = context.getSystemService("input_method") as InputMethodManager
                        manager.hideSoftInputFromWindow(backButton.windowToken, 0)
                    } catch (e: Exception) {
                        AppUtils.logException(e)
                        e.printStackTrace()
                    }
                }
            }
            else -> {
                AppUtils.disableViewBriefly(view)

                // The ready flag flips only on the first click; later clicks only show the waiting
                // state again and do not toggle the call a second time.
                if (!fragment.isUserReady) {
                    fragment.isUserReady = true
                    // If the partner is already ready, both sides are ready, so the footer and
                    // separator are hidden instead of showing the waiting state.
                    if (fragment.isPartnerReady) {
                        binding.footerLayout.visibility = View.GONE
                        binding.separator.visibility = View.GONE
                    } else {
                        fragment.showWaitingState()
                    }
                    fragment.toggleCall()
                } else {
                    fragment.showWaitingState()
                }
            }
        }
    }
}
