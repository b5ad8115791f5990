/*
 * Shows the login screen and gets it ready in onViewCreated. The layout is bound by checking for
 * each required child view in turn. The status bar is then darkened and a Firebase Remote Config
 * fetch is started, with its result handed to a LoginTaskListener. The legal sentence gets two
 * tappable spans. The fragment also does its own Hilt setup: both onAttach overloads build a
 * wrapped component context and inject eventLogger and appInfo once, and getContext,
 * onGetLayoutInflater and the ViewModel factory go through Hilt's FragmentComponentManager
 * helpers.
 */
package com.brirafen.app.ui.login

import com.brirafen.app.R
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.webview.ClickActionListener
import app.callbacks.LoginTaskListener
import androidx.core.content.res.ResourcesCompat
import com.brirafen.app.viewmodels.LoginViewModel
import dagger.hilt.internal.GeneratedComponentManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import app.chat.AnalyticsManager
import app.chat.AppInfo
import dagger.hilt.android.internal.managers.FragmentComponentManager
import app.di2.ActivityComponent
import app.dialogs.MessageSheet
import androidx.core.view.WindowInsetsControllerCompat
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.flags.FragmentGetContextFix
import app.image.HomeBinding
import androidx.navigation.fragment.NavHostFragment
import app.login.GoogleTaskHandler
import app.login.TermsSpan
import androidx.navigation.NavController
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import androidx.viewbinding.ViewBindings

class LoginFragment : Fragment(R.layout.login_fragment), GeneratedComponentManager<Any> {

    /**
     * Assigned in onViewCreated only after every required view is found, so reading it before then
     * throws UninitializedPropertyAccessException.
     */
    lateinit var navController: NavController

    lateinit var eventLogger: AnalyticsManager

    var updateAppDialog = MessageSheet()

    lateinit var appInfo: AppInfo


    private val viewModel: LoginViewModel by viewModels()
    private var _binding: HomeBinding? = null
    // This property is only valid between onViewCreated and onDestroyView
    private val binding: HomeBinding get() = _binding!!

    companion object {
        /**
         * Sets a 3600-second minimum fetch interval, so a fetch within an hour of the last
         * successful one returns cached values. It also registers fallback strings for the terms
         * and privacy link keys, which gives those keys a value before any fetch succeeds. It then
         * fetches and activates, handing the result to GoogleTaskHandler along with the fragment
         * and shouldLogEvent.
         */
        @JvmStatic
        fun fetchRemoteConfig(fragment: LoginFragment, shouldLogEvent: Boolean) {
            val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            val builder = FirebaseRemoteConfigSettings.Builder()
            builder.setMinimumFetchIntervalInSeconds(3600L)
            val settings = builder.build()
            firebaseRemoteConfig.setConfigSettingsAsync(settings)

            val listOfPairs = arrayOf(
                Pair(
                    fragment.resources.getString(R.string.terms_link_key),
                    fragment.resources.getString(R.string.terms_link_fallback)
                ),
                Pair(
                    fragment.resources.getString(R.string.privacy_link_key),
                    fragment.resources.getString(R.string.privacy_link_fallback)
                )
            )
            firebaseRemoteConfig.setDefaultsAsync(mapOf<String, Any>(*listOfPairs))
            firebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(GoogleTaskHandler(shouldLogEvent, firebaseRemoteConfig, fragment, 0))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Bind the layout, failing on the first missing view
        var missingId = 2131361942
        if ((ViewBindings.findChildViewById<View>(view, 2131361942) as LinearLayout?) != null) {
            missingId = 2131362287
            if ((ViewBindings.findChildViewById<View>(view, 2131362287) as Guideline?) != null) {
                missingId = 2131362336
                if ((ViewBindings.findChildViewById<View>(view, 2131362336) as ImageView?) != null) {
                    missingId = R.id.loginButton
                    val button = ViewBindings.findChildViewById<View>(view, R.id.loginButton) as Button?
                    if (button != null) {
                        missingId = R.id.termsText
                        val termsText = ViewBindings.findChildViewById<View>(view, R.id.termsText) as TextView?
                        if (termsText != null) {
                            missingId = 2131363349
                            if ((ViewBindings.findChildViewById<View>(view, 2131363349) as ImageView?) != null) {
                                _binding = HomeBinding(view as ConstraintLayout, button, termsText, 5)
                                navController = NavHostFragment.findNavController(this)

                                val window = requireActivity().window
                                val root = binding.rootView as ConstraintLayout
                                val windowInsetsController = WindowInsetsControllerCompat(window, root)
                                // false selects light status-bar icons; the bar itself is then
                                // painted with R.color.c_one.
                                windowInsetsController.isAppearanceLightStatusBars = false

                                val themeColor: Int = ResourcesCompat.getColor(resources, R.color.c_one, null)
                                requireActivity().window.statusBarColor = themeColor

                                val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                                val builder = FirebaseRemoteConfigSettings.Builder()
                                // Unlike fetchRemoteConfig, this fetch uses a zero minimum
                                // interval, so each view creation asks the server instead of
                                // accepting a cached result.
                                builder.setMinimumFetchIntervalInSeconds(0L)
                                val settings = builder.build()
                                firebaseRemoteConfig.setConfigSettingsAsync(settings)
                                firebaseRemoteConfig.fetchAndActivate()
                                    .addOnCompleteListener(LoginTaskListener(7, firebaseRemoteConfig, this))

                                val termsAndConditionsSpan = TermsSpan(this, 1)
                                val privacyPolicySpan = TermsSpan(this, 0)
                                val text = SpannableString("By signing up, you agree to our Terms. See how we use your data in our Privacy Policy.")
                                // The span offsets are fixed to this exact sentence. The range 32
                                // until 38 covers "Terms." and 71 until 86 covers "Privacy
                                // Policy." up to the end of the 86-character string. If the
                                // wording changes, both ranges must be recounted, and setSpan
                                // throws if an end goes past the text length.
                                text.setSpan(termsAndConditionsSpan, 32, 38, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                                text.setSpan(privacyPolicySpan, 71, 86, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                                val legalText = binding.labelView as TextView
                                legalText.text = text
                                // Without a movement method the TextView does not pass taps on to
                                // its spans.
                                legalText.movementMethod = LinkMovementMethod()
                                (binding.actionView as Button).setOnClickListener(ClickActionListener(this, 21))
                                return
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onAttach(context: Context) {
        // When the host is an activity, the context overload also triggers onAttach(Activity), so
        // both run; the injected flag keeps the second call from injecting again.
        super.onAttach(context)
        ensureComponentContext()
        injectOnce()
    }

    /**
     * Reads eventLogger and appInfo from the singleton component, which is reached through the
     * activity component that generatedComponent returns.
     */
    fun injectOnce() {
        if (injected) return
        injected = true

        val appComponent = (generatedComponent() as ActivityComponent).singletonComponent
        eventLogger = appComponent.eventLoggerProvider.get() as AnalyticsManager
        appInfo = appComponent.appInfoProvider.get() as AppInfo
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val context = componentContext
        // Fails if a component context already exists for a different activity, which happens when
        // the same fragment instance is attached to another activity.
        dagger.hilt.internal.Preconditions.checkState(
                context == null || FragmentComponentManager.findActivity(context) === activity,
                "onAttach called multiple times with different Context! Hilt Fragments" + " should not be retained."
        )
        ensureComponentContext()
        injectOnce()
    }

    override fun getContext(): Context? {
        // Returns null only when the base fragment has no context and contextReady is false.
        // Otherwise it returns the Hilt wrapper and creates it first if needed.
        if (super.getContext() == null && !contextReady) {
            return null
        }
        ensureComponentContext()
        return componentContext
    }

    override fun onGetLayoutInflater(bundle: Bundle?): LayoutInflater {
        val baseLayoutInflater = super.onGetLayoutInflater(bundle)
        return baseLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(baseLayoutInflater, this))
    }

    override fun generatedComponent(): Any {
        // Double-checked locking: the volatile field is tested without the lock and again inside
        // it, so concurrent first calls create a single FragmentComponentManager.
        if (componentManager == null) {
            synchronized(lock) {
                if (componentManager == null) {
                    componentManager = FragmentComponentManager(this)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    fun ensureComponentContext() {
        // The wrapper is created only once. contextReady records whether the get-context fix flag
        // is disabled, and when it is, getContext keeps returning the wrapper after the base
        // context is gone.
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this)
            contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }

    @Volatile
    protected var componentManager: FragmentComponentManager? = null

    protected val lock = Any()

    protected var injected = false

    protected var componentContext: ContextWrapper? = null

    private var contextReady = false

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding the destroyed view hierarchy until
        // the next onViewCreated.
        _binding = null
    }

}
