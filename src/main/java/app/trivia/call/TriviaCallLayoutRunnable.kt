/*
 * Runs one step of the trivia audio-call screen on a TriviaAudioCallFragment, picked by the kind
 * code passed in. Kind 0 loads both avatars and stops the ringtone. It then slides the
 * ongoing-call view up from below the screen over 600 ms and swaps the pre-call controls for the
 * question and answer views. Any other kind makes the fragment leave the call. It writes straight
 * to the fragment's views through its binding, so it has to run on the UI thread.
 */
package app.trivia.call

import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.animation.TranslateAnimation
import app.chat.AppUtils
import app.ui.callbacks.AnimationEndListener
import com.brirafen.app.data.enums.SlideDirection
import com.brirafen.app.data.enums.SlideType
import com.brirafen.app.ui.home.trivia.TriviaAudioCallFragment

class TriviaCallLayoutRunnable(private val fragment: TriviaAudioCallFragment, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            PRE_CALL_AUDIO -> {
                AppUtils.loadImage(fragment.binding.remoteVideoDark, fragment.partnerAvatarUrl)
                AppUtils.loadImage(fragment.binding.localVideoDark, fragment.navArgs.ownAvatar)
                fragment.setRingtonePlaying(false)
                fragment.binding.ongoingAudioCallView.visibility = View.VISIBLE

                // Slide the ongoing call view in, measured against the screen size
                val callView = fragment.binding.ongoingAudioCallView
                // Direction and type are fixed at UP and SHOW, so of the branches below only the
                // SHOW values of the UP case take effect.
                val direction = SlideDirection.UP
                val type = SlideType.SHOW
                val location = IntArray(2)
                callView.getLocationInWindow(location)
                val metrics = DisplayMetrics()
                (callView.context.getSystemService("window") as WindowManager).defaultDisplay.getMetrics(metrics)
                // The window position just read is overwritten with the display's width and
                // height, so every offset below is measured from the screen size and not from
                // where the view sits.
                location[0] = metrics.widthPixels
                location[1] = metrics.heightPixels
                var fromX = 0f
                var toX = 0f
                var fromY = 0f
                var toY = 0f
                when (direction) {
                    SlideDirection.UP -> {
                        // With a 400 px view on a 2000 px tall screen, fromY is 2400 and toY is 0,
                        // so the view starts fully below the screen and ends at its laid-out
                        // position.
                        fromY = if (type == SlideType.HIDE) 0f else (callView.height + location[1]).toFloat()
                        toY = if (type == SlideType.HIDE) (callView.height + location[1]) * -1f else 0f
                    }
                    SlideDirection.DOWN -> {
                        fromY = if (type == SlideType.HIDE) 0f else (callView.height + location[1]) * -1f
                        toY = if (type == SlideType.HIDE) (callView.height + location[1]) * 1f else 0f
                    }
                    SlideDirection.LEFT -> {
                        fromX = if (type == SlideType.HIDE) 0f else (callView.width + location[0]) * 1f
                        toX = if (type == SlideType.HIDE) (callView.width + location[0]) * -1f else 0f
                    }
                    SlideDirection.RIGHT -> {
                        fromX = if (type == SlideType.HIDE) 0f else (callView.width + location[0]) * -1f
                        toX = if (type == SlideType.HIDE) (callView.width + location[0]) * 1f else 0f
                    }
                }
                val animation = TranslateAnimation(fromX, toX, fromY, toY)
                animation.duration = 600L
                animation.setAnimationListener(AnimationEndListener(2, type, callView))
                callView.startAnimation(animation)

                fragment.binding.preCallControls.visibility = View.GONE
                fragment.binding.questionView.visibility = View.VISIBLE
                fragment.binding.answersView.visibility = View.VISIBLE
                fragment.binding.partnerStatusText.text = fragment.navArgs.partnerStatus

            }

            else -> {
                // Every kind other than 0 takes this branch.
                fragment.leaveCall()
            }
        }

    }

    /**
     * Callers pass this value as kind to get the slide-in branch.
     */
    companion object {
        private const val PRE_CALL_AUDIO = 0
    }
}
