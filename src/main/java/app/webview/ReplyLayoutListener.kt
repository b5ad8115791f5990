/*
 * Acts as a global-layout listener with two modes chosen by type. Mode 0 resizes the image or
 * prompt area of SendReplyActivity to fit between header and input whenever the main layout's
 * bottom sits well above the screen's bottom. It keeps its state between layouts in the
 * one-element IntArray passed as lastValue. Any other type removes the draw listener passed as
 * activity from the view passed as lastValue.
 */
package app.webview

import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import com.brirafen.app.data.enums.MessageType
import com.brirafen.app.ui.SendReplyActivity
import app.ui.errors.CommonUtils

class ReplyLayoutListener(
    private val type: Int,
    private val activity: Any,
    private val lastValue: Any,
) :
    ViewTreeObserver.OnGlobalLayoutListener {


    /**
     * ViewTree listener method to make the resize of the
     * image layout when keyboard (if connected) is on
     */
    override fun onGlobalLayout() {
        when (type) {
            0 ->{
                val layoutBottom = activity as SendReplyActivity
                // heightDiff is how far the main layout's bottom sits above the screen bottom.
                // imageViewHeight is the space between the header and the input.
                val heightDiff: Int = CommonUtils.screenHeight - layoutBottom.binding.mainLayout.bottom
                val imageViewHeight: Int = layoutBottom.binding.inputLayout.top - layoutBottom.binding.headerLayout.bottom
                val lastPitch: IntArray = lastValue as IntArray
                // A gap under 15% of the screen height counts as no keyboard, e.g. below 300 px on
                // a 2000 px screen. The first such layout after a resize only resets the flag to
                // -1, and a later one forces the keyboard visible.
                if (heightDiff < (CommonUtils.screenHeight) * 0.15) {
                    when {
                        lastPitch[0] != -1 ->
                            lastPitch[0] = -1

                        else -> {
                            layoutBottom.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                        }
                    }
                } else {
                    if (layoutBottom.messageType === MessageType.image_message) {
                        val layoutParams = layoutBottom.binding.imageLayout.layoutParams
                        // Image replies shrink imageLayout to the available space minus 40dp (60 -
                        // 20) and then reload the image.
                        layoutParams.height =
                            imageViewHeight - CommonUtils.dpToPx(
                                layoutBottom,
                                60 - 20
                            )
                        layoutBottom.binding.imageLayout.layoutParams = layoutParams
                        SendReplyActivity.loadImage(
                            layoutBottom.binding.inviteImage,
                            layoutBottom.image
                        )
                    } else if (layoutBottom.messageType === MessageType.icebreaker
                        || layoutBottom.messageType === MessageType.story
                    ) {
                        val layoutParams = layoutBottom.binding.promptLayout.layoutParams
                        val finalPicOptionsHeight =
                            imageViewHeight - CommonUtils.dpToPx(
                                layoutBottom,
                                60
                            )
                        // Icebreaker and story prompts keep their measured height unless it
                        // exceeds the available space minus 60dp.
                        if (layoutBottom.binding.promptLayout.measuredHeight > finalPicOptionsHeight) {
                            layoutParams.height =
                                finalPicOptionsHeight
                        }
                        layoutBottom.binding.promptLayout.layoutParams = layoutParams
                    }
                    // Gravity.TOP serves only as a value other than -1, marking that the resize
                    // branch ran.
                    lastPitch[0] = Gravity.TOP
                }
            }
            else -> {
                // Here activity must be the draw listener and lastValue the view; otherwise the
                // casts throw ClassCastException.
                val layoutBottom = activity as ViewTreeObserver.OnDrawListener
                (lastValue as View).viewTreeObserver.removeOnDrawListener(layoutBottom)
            }
        }
    }
}
