/*
 * Shows the banned-profile screen: a description with two clickable, underlined pink ranges, and a
 * second text view that acts as a button. Whether a profile name is known, first from the shared
 * HomeViewModel and otherwise from DataStore, decides if the second text is shown and which
 * description string is built. The companion sets up Firebase Remote Config with a one-hour
 * minimum fetch interval and defaults taken from string resources, then fetches and activates it,
 * passing the finished task to GoogleTaskHandler.
 */
package com.brirafen.app.ui.profileState

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import app.chat.AppInfo
import app.webview.ClickActionListener
import app.ui.binding.TwoTextBinding
import com.brirafen.app.R
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.data.dataStore.readProfileName
import com.brirafen.app.viewmodels.HomeViewModel
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.login.GoogleTaskHandler
import app.profile.support.BannedSpanClick
import app.profile.support.HiltFragment
import androidx.viewbinding.ViewBindings

@AndroidEntryPoint
class ProfileBanned : HiltFragment(0) {

    var _binding: TwoTextBinding? = null
    val binding: TwoTextBinding get() = _binding!!
    lateinit var navController: NavController
    val homeViewModelLazy = activityViewModels<HomeViewModel>()
    val homeViewModel: HomeViewModel get() = homeViewModelLazy.value

    @Inject lateinit var appInfo: AppInfo

    @Inject lateinit var dataStore: DataStore

    /**
     * Set once a profile name is found, and used to pick which description string is built.
     */
    var hasProfileName = false

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Fails with the resource name of the first required view that is missing from the layout
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Only firstTextView and secondTextView are kept; the other two lookups just confirm that
        // those views exist.
        val firstTextView = ViewBindings.findChildViewById<View>(view, 2131361931) as TextView? ?: missingView(2131361931)
        ViewBindings.findChildViewById<View>(view, 2131362004) as ImageView? ?: missingView(2131362004)
        val secondTextView = ViewBindings.findChildViewById<View>(view, R.id.support) as TextView? ?: missingView(R.id.support)
        ViewBindings.findChildViewById<View>(view, R.id.titleText) as TextView? ?: missingView(R.id.titleText)

        _binding = TwoTextBinding(view as ConstraintLayout, firstTextView, secondTextView, 2)
        navController = findNavController()

        val supportSpanClick = BannedSpanClick(this, 1)

        val termsAndPrivacySpanClick = BannedSpanClick(this, 0)
        // A name already in the shared view model shows the second text at once; otherwise the
        // data store is read in a coroutine tied to the view lifecycle.
        val curr = homeViewModel.profileName

        if (!curr.isNullOrEmpty()) {
            hasProfileName = true
            binding.secondText.visibility = View.VISIBLE
        } else {
            var profileName = ""
            // The read can finish after the spans below have been built on banned_desc_2. In that
            // case the text is switched to banned_desc and the character-style spans on the shown
            // text are copied across at the same offsets, so the link ranges carry over.
            viewLifecycleOwner.lifecycleScope.launch {
                profileName = dataStore.readProfileName()
                if (profileName.isNotEmpty()) {
                    hasProfileName = true
                    binding.secondText.visibility = View.VISIBLE
                    val shown = binding.firstText.text as Spanned
                    val named = SpannableString(getString(R.string.banned_desc))
                    TextUtils.copySpansFrom(shown, 0, shown.length, CharacterStyle::class.java, named, 0)
                    binding.firstText.text = named
                }
            }
        }

        // banned_desc is used when a name was known in time, and banned_desc_2 otherwise.
        val spannable = SpannableString(getString(if(hasProfileName) R.string.banned_desc else R.string.banned_desc_2))

        // Each range, characters 66 to 70 and 76 to 82 with exclusive ends, gets a click span, an
        // underline and a pink colour. The offsets are fixed, so both strings must be at least 83
        // characters long and place their link words at these positions, or setSpan throws.
        spannable.setSpan(
            supportSpanClick,
            66,
            71,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        spannable.setSpan(
            UnderlineSpan(),
            66,
            71,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        spannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(requireContext(),R.color.colorPink)),
            66,
            71,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        spannable.setSpan(
            termsAndPrivacySpanClick,
            76,
            83,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        spannable.setSpan(
            UnderlineSpan(),
            76,
            83,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        spannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(requireContext(),R.color.colorPink)),
            76,
            83,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        binding.firstText.apply {
            text = spannable
            // LinkMovementMethod is needed for the click spans to receive taps.
            movementMethod = LinkMovementMethod()
        }


        // The second text acts as a button, and its click is handled by ClickActionListener.
        binding.secondText.setOnClickListener(ClickActionListener(this, 23))

    }

    companion object {
        /**
         * Configures Remote Config and fetches it, then hands the finished task to
         * GoogleTaskHandler along with privacyUpdate and this fragment.
         */
        fun fetchRemoteConfig(context: ProfileBanned, privacyUpdate: Boolean) {
            // initialize firebase remote config

            val remoteConfig = FirebaseRemoteConfig.getInstance()
            // Within 3600 seconds, one hour, of a successful fetch, cached values are used instead
            // of fetching again.
            val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build()
            remoteConfig.setConfigSettingsAsync(configSettings)

            // set default values

            remoteConfig.setDefaultsAsync(
                mapOf(
                    context.resources.getString(R.string.telegram) to context.resources.getString(R.string.telegram_link),
                    context.resources.getString(R.string.email) to context.resources.getString(R.string.email_address),

                    )
            )

            // fetch remote config
            remoteConfig.fetchAndActivate().addOnCompleteListener(GoogleTaskHandler(privacyUpdate, remoteConfig, context, 1))
        }
    }

}
