/*
 * Bottom sheet that shows a title, a message and one action button whose label comes from
 * `buttonText`. All three strings are saved in onSaveInstanceState and restored in onCreateView,
 * so a recreated sheet shows the same text. onStart stretches the window, anchors it to the bottom
 * and sets a slide-up animation. onViewCreated requires five views, fills them, and routes button
 * clicks to ClickActionListener with code 6.
 */
package app.dialogs

import com.brirafen.app.R
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.webview.ClickActionListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class MessageBottomSheet : BottomSheetDialogFragment() {
    var title = ""
    var message = ""
    var buttonText = ""

    /**
     * This callback is read by other classes, not by the code here.
     */
    var onButtonClick: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.RoundedBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // Restores only when a saved state exists. Missing keys fall back to "", so the strings
        // stay non-null.
        savedInstanceState?.let { state ->
            title = state.getString("title", "")
            message = state.getString("message", "")
            buttonText = state.getString("buttonText", "")
        }

        val rootView = inflater.inflate(R.layout.message_bottom_sheet, container, false)
        return rootView
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("title", title)
        outState.putString("message", message)
        outState.putString("buttonText", buttonText)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val params = window.attributes
            // Full-screen window with gravity set to bottom, so the sheet content sits at the
            // lower edge.
            params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT
            params.height = android.view.WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = params
            window.setGravity(Gravity.BOTTOM)
            // This changes the attributes object after it has been assigned back to the window.
            window.attributes.windowAnimations = R.style.SlideUpDialogAnimation
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // `id` records the view being looked up, so the final exception names the first missing
        // one.
        var id = R.id.back_button
        val actionBtn = androidx.viewbinding.ViewBindings.findChildViewById<View>(view, R.id.back_button) as TextView?
        if (actionBtn != null) {
            id = R.id.iconIV
            val iconIV = androidx.viewbinding.ViewBindings.findChildViewById<View>(view, R.id.iconIV) as ImageView?
            if (iconIV != null) {
                id = R.id.iconIV2
                val iconIV2 = androidx.viewbinding.ViewBindings.findChildViewById<View>(view, R.id.iconIV2) as ImageView?
                if (iconIV2 != null) {
                    id = R.id.messageView
                    val messageTV = androidx.viewbinding.ViewBindings.findChildViewById<View>(view, R.id.messageView) as TextView?
                    if (messageTV != null) {
                        id = R.id.titleLabel
                        val titleTV = androidx.viewbinding.ViewBindings.findChildViewById<View>(view, R.id.titleLabel) as TextView?
                        if (titleTV != null) {
                            titleTV.text = title
                            messageTV.text = message
                            // This is an exact, case-sensitive match. Only the title "Block" swaps
                            // the icons; any other title keeps the visibilities set in the layout.
                            if (title == "Block") {
                                iconIV2.visibility = View.VISIBLE
                                iconIV.visibility = View.GONE
                            }
                            actionBtn.text = buttonText
                            actionBtn.setOnClickListener(ClickActionListener(this, 6))
                            return
                        }
                    }
                }
            }
        }
        // Reached when any of the five required views cannot be found.
        throw NullPointerException(
            "Missing required view with ID: ${view.resources.getResourceName(id)}"
        )
    }
}
