/*
 * Shows a full-screen bottom sheet with two buttons that delegate to primaryCallback and
 * secondaryCallback, both set by the caller before display. onViewCreated looks up both buttons by
 * id, tints one with the app accent colour and wires each to a TwoButtonClickListener. That
 * listener runs the chosen callback and dismisses the sheet. Button texts are not set in this
 * code.
 */
package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import androidx.core.content.res.ResourcesCompat
import app.chat.ui.ActionCallback
import app.ui.callbacks.LambdaAction
import com.brirafen.app.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class TwoButtonSheet : BottomSheetDialogFragment() {

    var primaryCallback: LambdaAction? = null
    var secondaryCallback: ActionCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        return inflater.inflate(
            R.layout.two_button_sheet,
            container,
            false
        )
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        if (window != null) {
            val params = window.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = params
            window.attributes.windowAnimations = R.style.BottomSheetAnimation
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {

        view.apply {
            // A missing view throws a NullPointerException naming the resource id, so a layout
            // without add_flair or keep_old fails at view creation.
            val addFlairButton = findViewById<Button>(R.id.add_flair)
                ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.add_flair)))
            val keepOldButton = findViewById<Button>(R.id.keep_old)
                ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.keep_old)))
            // appColor is used when app_name equals one of two specific names, otherwise
            // colorPrimary; only add_flair receives this tint.
            val accentColor = if (resources.getString(R.string.app_name) == "Neetho" ||
                resources.getString(R.string.app_name) == "Anbe") {
                R.color.appColor
            } else {
                R.color.colorPrimary
            }
            addFlairButton.setTextColor(ResourcesCompat.getColor(resources, accentColor, null))
            // Index 0 maps to secondaryCallback, so add_flair runs secondaryCallback and keep_old,
            // with index 1, runs primaryCallback.
            addFlairButton.setOnClickListener(
                TwoButtonClickListener(this@TwoButtonSheet, 0)
            )
            keepOldButton.setOnClickListener(
                TwoButtonClickListener(this@TwoButtonSheet, 1)
            )
        }
    }
}
