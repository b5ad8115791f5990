/*
 * Shows a full-screen bottom sheet with a title and two buttons, whose labels and actions are set
 * through its public fields before it is shown. onViewCreated binds the layout, copies the title
 * and button texts into the views, and attaches DialogButtonClickListener instances. Those
 * listeners run leftCallback or rightCallback and then dismiss the sheet. The fields are read in
 * onViewCreated, so changes made after the view exists do not reach the views.
 */
package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import app.chat.ui.ActionCallback
import app.ui.binding.MessageSheet2Binding
import app.ui.callbacks.LambdaAction
import com.brirafen.app.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class MessageSheet2 : BottomSheetDialogFragment() {

    var binding: MessageSheet2Binding? = null

    var title = ""
    var leftButtonText = ""
    var rightButtonText = ""

    var leftCallback: ActionCallback? = null
    var rightCallback: LambdaAction? = null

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
            R.layout.message_sheet2,
            container,
            false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Nulling the binding drops view references after teardown; the !! uses in onViewCreated
        // rely on it having been set just before.
        binding = null
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        if (window != null) {
            val params = window.attributes
            // Both dimensions are set to MATCH_PARENT so the dialog window fills the screen; this
            // is done in onStart, when the dialog and its window exist.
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
        binding = MessageSheet2Binding.bind(view)

        // ✅ Set topic title
        binding!!.topicTitle.text = title


        // ✅ Setup buttons
        binding!!.rightButton.apply {
            text = rightButtonText
            // Index 1 makes DialogButtonClickListener run rightCallback, while index 0 on the left
            // button selects leftCallback.
            setOnClickListener(
                DialogButtonClickListener(this@MessageSheet2,1)
            )
        }

        binding!!.leftButton.apply {
            text = leftButtonText
            setOnClickListener(
                DialogButtonClickListener(this@MessageSheet2,0)
            )
        }


    }
}
