/*
 * Lets the user edit their profile story. onViewCreated finds every required view and builds the
 * binding. It observes homeViewModel.statusLiveData, makes the activity's status bar white with
 * dark icons and picks a hint text from the app_name string resource. It then fills the input with
 * the stored story, focuses it, opens the keyboard and shows the characters left out of 350. A
 * text watcher and the save, back and container click listeners are attached last.
 * editProfileViewModel is shared with the parent fragment rather than owned by this one.
 */
package com.brirafen.app.ui.home.menu

import com.brirafen.app.R
import app.ui.callbacks.ViewClickListener
import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.webview.BaseHiltFragment
import app.webview.ClickActionListener
import app.webview.ObserverAdapter
import app.chat.ui.EditActionClickListener
import com.brirafen.app.viewmodels.EditProfileViewModel
import com.brirafen.app.viewmodels.HomeViewModel
import androidx.core.view.WindowInsetsControllerCompat
import com.brirafen.app.databinding.MyStoryBinding
import app.helpcenter.MultiTextWatcher
import app.helpcenter.MyStoryResponseHandler
import androidx.core.content.res.ResourcesCompat
import views.ViewFinder

class MyStoryFragment : BaseHiltFragment(17) {

    /**
     * Stays null until onViewCreated assigns it.
     */
    var navController: NavController? = null

    /**
     * Set in onViewCreated. Later reads use !!, so they throw if the view lookups failed.
     */
    var binding: MyStoryBinding? = null

    val homeViewModel: HomeViewModel by activityViewModels()
    /**
     * Scoped to the parent fragment through requireParentFragment(), so first access throws
     * IllegalStateException if this fragment has no parent fragment. It is built with this
     * fragment's default factory.
     */
    val editProfileViewModel: EditProfileViewModel by viewModels({ requireParentFragment() }, factoryProducer = { defaultViewModelProviderFactory })

    var active = true

    /** Set by MyStoryResponseHandler(this, 1); save errors are shown only while it is true. */
    var injected2 = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Looks up the layout's views; a missing one is reported by its resource name
        var missingId = R.id.backButton
        // As in the other screens, missingId moves ahead of each lookup so the throw names the
        // first view not found.
        val backView = ViewFinder.findChildViewById(R.id.backButton, view) as ImageView?
        if (backView != null) {
            missingId = R.id.counterView
            val counterView = ViewFinder.findChildViewById(R.id.counterView, view) as TextView?
            if (counterView != null) {
                missingId = 2131362291
                // This ConstraintLayout is only checked for presence and is not passed to the
                // binding.
                if ((ViewFinder.findChildViewById(2131362291, view) as ConstraintLayout?) != null) {
                    missingId = R.id.hintView
                    val hintView = ViewFinder.findChildViewById(R.id.hintView, view) as TextView?
                    if (hintView != null) {
                        missingId = R.id.subLayout
                        val containerView = ViewFinder.findChildViewById(R.id.subLayout, view) as LinearLayout?
                        if (containerView != null) {
                            missingId = 2131362931
                            val saveView = ViewFinder.findChildViewById(2131362931, view) as TextView?
                            if (saveView != null) {
                                missingId = R.id.storyInput
                                val storyInput = ViewFinder.findChildViewById(R.id.storyInput, view) as EditText?
                                if (storyInput != null) {
                                    // The layout root must be a ConstraintLayout, or this cast
                                    // throws ClassCastException.
                                    binding = MyStoryBinding(view as ConstraintLayout, backView, counterView, hintView, containerView, saveView, storyInput, 7)

                                    navController = findNavController()

                                    // Tied to viewLifecycleOwner, so the status observer goes away
                                    // with this view.
                                    homeViewModel.statusLiveData.observe(viewLifecycleOwner, ObserverAdapter(MyStoryResponseHandler(this, 1), 20))

                                    val window = requireActivity().window
                                    // Light status bar appearance means dark icons, which stay
                                    // readable on the white color set next.
                                    WindowInsetsControllerCompat(window, binding!!.root).isAppearanceLightStatusBars = true
                                    // The color is set on the host activity's window, not on a
                                    // view that belongs to this fragment.
                                    requireActivity().window.statusBarColor = ResourcesCompat.getColor(resources, R.color.white, null)

                                    val tvHint = binding!!.hint as TextView
                                    // The hint is chosen by comparing the app_name resource with
                                    // three names. Any other name gets the last text.
                                    when (requireContext().resources.getString(R.string.app_name)) {
                                        "Anbe" -> tvHint.text = "Hint: My moods swing between Vadivelu memes and Mouna Raagam rewatch nights. Looking for the kind of love that gives Mani Ratnam movies a competition."
                                        "Dranorex" -> tvHint.text = "Hint: The kind of love I believe in feels like a trip to Coorg \u2014 calm, soulful, and full of surprises. If you\u2019ve got Raghu Dixit on loop and travel stories to share, we\u2019re already off to a good start."
                                        "Neetho" -> tvHint.text = "Hint: Part-time engineer, full-time Brahmanandam meme machine. If your idea of flirting includes memes & film dialogues, we\u2019ll get along."
                                        else -> tvHint.text = "Hint: Hardcore Malayali with a soft spot for kappa-meen curry (or pothu). Will travel 50 km for good food\u2014and maybe for the right person too. Always up for a food adventure!"
                                    }

                                    val currentBinding = binding!!
                                    // Falls back to "" when the profile, user or story is null.
                                    // The editor then starts empty and the counter shows 350.
                                    val userMyStory = homeViewModel.selfProfileData?.user?.story ?: ""

                                    val storyEditText = currentBinding.storyEditText as EditText
                                    storyEditText.setText(userMyStory)
                                    // Focus is requested before showSoftInput so the keyboard
                                    // opens for this field.
                                    storyEditText.requestFocus()

                                    val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                    // A flag of 1 is InputMethodManager.SHOW_IMPLICIT.
                                    imm.showSoftInput(storyEditText, 1)

                                    (currentBinding.charactersLeft as TextView).text = "Characters left: ${350 - userMyStory.length}"

                                    // The watcher is given the binding so it can reach this
                                    // screen's views while the user types.
                                    storyEditText.addTextChangedListener(MultiTextWatcher(currentBinding, 1))

                                    val saveButton = currentBinding.saveButton as TextView
                                    // Neetho uses its own save button background
                                    if (saveButton.resources.getString(R.string.app_name) == "Neetho") {
                                        saveButton.setBackgroundResource(R.drawable.background_accent_radius_100)
                                    }

                                    // The save click is handled with both this fragment and the
                                    // binding.
                                    saveButton.setOnClickListener(EditActionClickListener(8, this, currentBinding))

                                    (currentBinding.backButton as ImageView).setOnClickListener(ClickActionListener(this, 19))
                                    (currentBinding.container as LinearLayout).setOnClickListener(ViewClickListener(2))
                                    return
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
