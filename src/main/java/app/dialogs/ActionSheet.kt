/*
 * Shows a bottom sheet of up to three tappable text rows, each tied to an optional action passed
 * to the constructor. onCreateView inflates the layout, onViewCreated finds the three text views,
 * builds the binding and gives each row a SheetButtonListener, and onStart resizes the window and
 * sets its animation.
 */
package app.dialogs

import com.brirafen.app.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.helpcenter.EditProfileAction
import app.ui.binding.TwoTextRowBinding
import androidx.viewbinding.ViewBindings
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ActionSheet(
    var firstActionText: String = "",
    var secondActionText: String = "",
    var thirdActionText: String = "",
    var firstAction: Function0<Unit>? = null,
    var secondAction: Function0<Unit>? = null,
    var thirdAction: EditProfileAction? = null
) : BottomSheetDialogFragment() {
    /**
     * Set in onViewCreated and cleared in onDestroyView; it stays null when a view lookup fails,
     * because onViewCreated throws before assigning it.
     */
    var binding: TwoTextRowBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                // requestFeature must be called before the window's content is set, so it runs
                // here, ahead of inflating the layout.
                window.requestFeature(1)
            }
        }
        return inflater.inflate(R.layout.action_sheet, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val layoutParams = window.attributes
                // Both sizes are set to -1 and the attributes are assigned back to the window, so
                // the window applies them each time the sheet starts.
                layoutParams.width = -1
                layoutParams.height = -1
                window.attributes = layoutParams
                window.attributes.windowAnimations = R.style.SlideUpDialogAnimation
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // missingId always holds the ID being looked up and only moves on once the previous view
        // was found, so the exception below names the first missing view.
        var missingId = 2131362230
        val firstText = ViewBindings.findChildViewById<View>(view, 2131362230) as TextView?
        if (firstText != null) {
            missingId = 2131362957
            val secondText = ViewBindings.findChildViewById<View>(view, 2131362957) as TextView?
            if (secondText != null) {
                missingId = 2131363205
                val thirdText = ViewBindings.findChildViewById<View>(view, 2131363205) as TextView?
                if (thirdText != null) {
                    // The second and third rows are reached through the binding's firstText and
                    // secondText fields; the kind 0, 1 or 2 given to each SheetButtonListener
                    // picks which action that row runs.
                    binding = TwoTextRowBinding(view as LinearLayout, firstText, secondText, thirdText, 0)
                    firstText.text = firstActionText
                    firstText.setOnClickListener(SheetButtonListener(this, 0))
                    val secondRow = binding!!.firstText
                    secondRow.text = secondActionText
                    secondRow.setOnClickListener(SheetButtonListener(this, 1))
                    // The third action is only shown when it has a label
                    val thirdRow = binding!!.secondText
                    thirdRow.visibility = if (thirdActionText.length > 0) View.VISIBLE else View.GONE
                    thirdRow.text = thirdActionText
                    thirdRow.setOnClickListener(SheetButtonListener(this, 2))
                    return
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
