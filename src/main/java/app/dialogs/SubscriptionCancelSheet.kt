/*
 * Presents a full-screen bottom sheet that asks whether to cancel a subscription and then switches
 * to a cancelled state. Its message, starting mode and subscription id are set through public
 * fields before display. The third button asks the activity-scoped ManageSubViewModel to cancel,
 * and the sheet observes that view model's cancel and loading LiveData. A true cancel result flips
 * the views to the cancelled layout and calls subCancelled with true. The loading flag disables
 * the third button while true and re-enables it when false.
 */
package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.activityViewModels
import com.brirafen.app.R
import com.brirafen.app.viewmodels.ManageSubViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.ui.binding.ActionDialogBinding

class SubscriptionCancelSheet : BottomSheetDialogFragment() {

    lateinit var binding: ActionDialogBinding

    /**
     * activityViewModels shares one view model instance with the host activity, so its cancel and
     * loading state outlive this sheet.
     */
    val viewModel: ManageSubViewModel by activityViewModels()

    var showCancelPrompt: Boolean = false
    var message: String = ""
    var subscriptionId: String = ""

    var subCancelled: (Any?) -> Unit = {}
    /** Same callback as [subCancelled] (app/chat/ui/ClickActionListener kind 6 sets it). */
    var onCancelled: (Any?) -> Unit
        get() = subCancelled
        set(value) { subCancelled = value }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        return inflater.inflate(R.layout.action_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        window?.let { win ->
            val params = win.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            win.attributes = params
            win.attributes.windowAnimations = R.style.BottomSheetAnimation
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        binding = ActionDialogBinding.bind(view)

        binding.messageText.text = message

        // The accent colour is appColor when the app_name string equals one of two specific names,
        // and colorPrimary otherwise; it tints the left and third buttons.
        val accentColor = if (resources.getString(R.string.app_name) == "Neetho" ||
            resources.getString(R.string.app_name) == "Anbe") {
            R.color.appColor
        } else {
            R.color.colorPrimary
        }
        val rightButtonTextColor = ResourcesCompat.getColor(resources, accentColor, null)
        binding.leftButton.setTextColor(rightButtonTextColor)
        binding.thirdButton.setTextColor(rightButtonTextColor)

        binding.leftButton.setOnClickListener { dismiss() }
        binding.cancelButton.setOnClickListener { dismiss() }

        binding.thirdButton.setOnClickListener {
            // Cancel subscription flow
            viewModel.cancelSubscription(subscriptionId)
        }

        viewModel.cancel.observe(viewLifecycleOwner) { success ->
            if (success == true) {
                updateCancelState(false)
                subCancelled(true)
            }
        }

        viewModel.loading.observe(viewLifecycleOwner) { isLoading ->
            binding.thirdButton.isEnabled = !isLoading
        }

        // Initial state
        updateCancelState(showCancelPrompt)
    }

    fun updateCancelState(showPrompt: Boolean) {
        binding.subIcon.setImageResource(if (showPrompt) R.drawable.cancel_sub else R.drawable.cancel_sub_done)
        binding.promptLayout.visibility = if (showPrompt) View.VISIBLE else View.GONE
        binding.messageText.visibility = if (showPrompt) View.GONE else View.VISIBLE
        binding.titleText.text = if (showPrompt) "Cancel \n Subscription?"
        else "Subscription \n Cancelled"
    }

}
