/*
 * A rounded bottom-sheet style dialog fragment shows five rating option views and two buttons.
 * onViewCreated binds the layout, then wires RateClickListener with indices 0 to 4 and
 * MarketClickListener with 0 and 1. onRateClicked updates the option images, saves the
 * SHOW_LIKED_LOCK flag, requests an in-app review flow and launches ShowReviewPromptJob.
 * onOptionClicked updates a prefix of the option images and launches ShowThanksJob. Both methods
 * assert binding, so they must run between onViewCreated and onDestroyView.
 */
package app.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.chat.AppInfo
import app.chat.AppUtils
import app.dispatch.ReviewFlowListener
import app.ui.binding.FeedbackBinding
import com.brirafen.app.R
import com.brirafen.app.data.dataStore.DataStore
import com.google.android.play.core.review.ReviewManagerFactory
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class LikedLockDialog : HiltFragmentBase() {
    /**
     * binding is set in onViewCreated and nulled in onDestroyView, so the fragment keeps no views
     * after they are destroyed.
     */
    var binding: FeedbackBinding? = null
    lateinit var navController: NavController
    lateinit var dataStore: DataStore
    lateinit var appInfo: AppInfo
    var pendingKey: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.RoundedBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Window features must be requested before content is added, so this happens before the
        // layout is inflated.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.liked_lock_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val params = window.attributes
            // The width is requestCounter minus 60 dp in pixels. For example, if requestCounter is
            // 1080 and 60 dp converts to 180 px, the width is 900, and the height wraps the
            // content.
            params.width = AppUtils.requestCounter - AppUtils.dpToPx(window.context, 60)
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = params
            window.attributes.windowAnimations = R.style.SlideUpDialogAnimation
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FeedbackBinding.bind(view)
        this.binding = binding

        navController = NavHostFragment.findNavController(this)
        val base = binding
        base.optionOne.setOnClickListener(RateClickListener(this, binding, 0))
        base.optionTwo.setOnClickListener(RateClickListener(this, binding, 1))
        base.optionThree.setOnClickListener(RateClickListener(this, binding, 2))
        base.optionFour.setOnClickListener(RateClickListener(this, binding, 3))
        base.optionFive.setOnClickListener(RateClickListener(this, binding, 4))
        base.firstButton.setOnClickListener(MarketClickListener(this, 0))
        base.secondButton.setOnClickListener(MarketClickListener(this, 1))
    }

    fun onRateClicked(base: View) {
        val binding = this.binding!!

        with(binding) {
            optionOne.setImageResource(2131231396)
            optionTwo.setImageResource(2131231396)
            optionThree.setImageResource(2131231396)
            // Only the optionFour id differs: it updates optionFour alone, while any other id
            // updates both optionFour and optionFive.
            when (base.id) {
                R.id.optionFour -> {
                    optionFour.setImageResource(2131231396)
                }

                else -> {
                    optionFour.setImageResource(2131231396)
                    optionFive.setImageResource(2131231396)
                }
            }
        }

        // The flag is written before the review request, whether or not an activity is attached.
        dataStore.setValue(DataStore.SHOW_LIKED_LOCK, true)
        val context: Context? = this.activity
        // The review flow is requested only while attached to an activity. When the request task
        // completes, ReviewFlowListener receives the manager, the context, this fragment and 1.
        if (context != null) {
            val manager = ReviewManagerFactory.create(context.applicationContext ?: context)
            val resultTask = manager.requestReviewFlow()
            resultTask.addOnCompleteListener(ReviewFlowListener(manager, context, this, 1))
        }
        // The job runs in lifecycleScope, so it is cancelled when the fragment's lifecycle is
        // destroyed.
        lifecycleScope.launch { ShowReviewPromptJob(this@LikedLockDialog).run() }
    }

    fun onOptionClicked(base: View) {
        val binding = this.binding!!
        // The clicked id picks how many leading options change: optionThree changes three,
        // optionTwo changes two, and any other id changes only optionOne.
        if (base.id == R.id.optionThree) {
            binding.optionOne.setImageResource(2131231396)
            binding.optionTwo.setImageResource(2131231396)
            binding.optionThree.setImageResource(2131231396)
        } else if (base.id == R.id.optionTwo) {
            binding.optionOne.setImageResource(2131231396)
            binding.optionTwo.setImageResource(2131231396)
        } else {
            binding.optionOne.setImageResource(2131231396)
        }
        lifecycleScope.launch { ShowThanksJob(binding, this@LikedLockDialog).run() }
    }
}
