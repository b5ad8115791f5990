/*
 * Shows the login screen: it binds the layout by hand, gives the status bar light icons over
 * c_one, and makes the Terms and Privacy Policy words in the footer clickable. The login button
 * goes to the sign-up screen. Both links pass through showConsentForm, which first applies Remote
 * Config settings and navigates to the terms or privacy page once that task completes. The binding
 * exists only between onViewCreated and onDestroyView, and navController is set in onViewCreated
 * before any listener can use it.
 */
package com.dranorex.app.ui.login

import android.os.Bundle
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.dranorex.app.R
import com.dranorex.app.databinding.LoginFragmentBinding
import com.dranorex.app.viewmodels.LoginViewModel

class LoginFragment : BaseLoginFragment(R.layout.login_fragment) {

    private val viewModel by viewModels<LoginViewModel>()
    private var _binding: LoginFragmentBinding? = null
    /**
     * Non-null view of _binding; it throws if read before onViewCreated sets it or after
     * onDestroyView clears it.
     */
    private val binding get() = _binding!!

    /**
     * Set in onViewCreated; the button listener and showConsentForm read it, so they must not run
     * before then or the lateinit access throws.
     */
    lateinit var navController: NavController

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Binds the layout's views, failing on the first required one that is missing
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val bottomParent = view.findViewById<LinearLayout>(R.id.bottom_parent) ?: missingView(R.id.bottom_parent)
        val guideline5 = view.findViewById<Guideline>(R.id.guideline5) ?: missingView(R.id.guideline5)
        val imageView = view.findViewById<ImageView>(R.id.imageView) ?: missingView(R.id.imageView)
        val loginBtn = view.findViewById<Button>(R.id.login_btn) ?: missingView(R.id.login_btn)
        val termsAndPrivacy = view.findViewById<TextView>(R.id.terms_and_privacy) ?: missingView(R.id.terms_and_privacy)
        val videoView = view.findViewById<ImageView>(R.id.video_view) ?: missingView(R.id.video_view)
        // The root is cast to ConstraintLayout, so the layout's top view must be one or the cast
        // throws ClassCastException.
        _binding = LoginFragmentBinding(
            view as ConstraintLayout,
            bottomParent,
            guideline5,
            imageView,
            loginBtn,
            termsAndPrivacy,
            videoView
        )
        navController = NavHostFragment.findNavController(this)

        // With light appearance turned off, the status bar icons are drawn light over the c_one
        // color.
        requireActivity().window.let {
            WindowCompat.getInsetsController(
                it,
                binding.root
            ).isAppearanceLightStatusBars = false
            it.statusBarColor = ResourcesCompat.getColor(resources, R.color.c_one, null)
        }

        // Underlined span for the Terms link; a click calls showConsentForm(true).
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                showConsentForm(true)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = true
            }
        }
        // Same as the first span but for the privacy link, calling showConsentForm(false).
        val clickableSpan2: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                showConsentForm(false)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = true
            }
        }
        val str = "By signing up, you agree to our Terms. See how we use your data in our Privacy Policy."
        val spannableString = SpannableString(str).apply {
            // The span starts at the first "Terms" and runs 6 characters, so it covers "Terms."
            // including the period after it.
            setSpan(clickableSpan, str.indexOf("Terms"), str.indexOf("Terms") + 6, 18)
            // "Privacy Policy" is 14 characters, so adding 15 also takes in the closing period.
            setSpan(clickableSpan2, str.indexOf("Privacy"), str.indexOf("Privacy") + 15, 18)
        }

        binding.termsAndPrivacy.let {
            it.text = spannableString
            // Without a LinkMovementMethod the TextView does not pass touches to the
            // ClickableSpans, so the links would not respond.
            it.movementMethod = LinkMovementMethod()
        }


        // The login button only moves on to the sign-up step; no signing in happens here.
        binding.loginBtn.setOnClickListener {
            navController.navigate(LoginFragmentDirections.toLoginSignUpFragment())
        }

    }


    /**
     * Applies Remote Config settings with a zero minimum fetch interval, then navigates when that
     * task completes. addOnCompleteListener runs on success and failure alike, so the navigation
     * happens either way. No fetch is started here.
     */
    private fun showConsentForm(isForTerms: Boolean) {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(0)
            .build()

        remoteConfig.setConfigSettingsAsync(configSettings).addOnCompleteListener {
            if (isForTerms) {
                navController.navigate(LoginFragmentDirections.toTnC())
            } else {
                navController.navigate(LoginFragmentDirections.toPP())
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view is not kept alive; binding must not be read
        // after this.
        _binding = null
    }
}
