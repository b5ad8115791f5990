/*
 * Shows a full-screen bottom sheet with three tappable text rows, whose labels and actions come
 * from public fields set before display. onViewCreated writes the labels into the rows and
 * attaches ThreeActionClickListener with indexes 0 to 2. The listener invokes the matching
 * callback and dismisses the sheet.
 */
package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import app.ui.callbacks.ChatActionsCallback as SheetAction
import app.ui.binding.TwoTextRowBinding
import com.brirafen.app.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ThreeActionSheet : BottomSheetDialogFragment() {

    /**
     * Set only between onViewCreated and onDestroyView, where it is nulled so the fragment keeps
     * no views after teardown.
     */
    private var binding: TwoTextRowBinding? = null

    var firstActionText = ""
    var secondActionText = ""
    var thirdActionText = ""

    var firstCallback: SheetAction? = null
    var secondCallback: SheetAction? = null
    var thirdCallback: SheetAction? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.threeaction_sheet, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()

        // Returns early when there is no dialog window; otherwise both window dimensions become
        // MATCH_PARENT.
        val window = dialog?.window ?: return
        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = params
        window.attributes.windowAnimations = R.style.BottomSheetAnimation
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The first row is looked up by id directly, while the second and third labels go to the
        // binding's firstText and secondText, one position behind their names.
        binding = TwoTextRowBinding.bind(view)

        // FIRST
        view.findViewById<TextView>(R.id.first).apply {
            text = firstActionText
            setOnClickListener(
                ThreeActionClickListener(this@ThreeActionSheet,0)
            )
        }

        // SECOND
        binding!!.firstText.apply {
            text = secondActionText
            setOnClickListener(
                ThreeActionClickListener(this@ThreeActionSheet,1)
            )
        }

        // THIRD
        binding!!.secondText.apply {
            text = thirdActionText
            setOnClickListener(
                ThreeActionClickListener(this@ThreeActionSheet,2)
            )
        }
    }
}
