/*
 * Shows a web page, whose URL comes from the navigation arguments, in a WebView with its own back
 * button and system back handling. Hilt injection is wired by hand: the attach callbacks create a
 * context wrapper and request the fragment's injector once, and getContext and onGetLayoutInflater
 * hand out that wrapper. onViewCreated builds the binding, configures the WebView, and attaches
 * WebChromeDelegate and FragmentWebViewClient, both of which receive this fragment. Results from
 * fileChooserLauncher go to whatever exchange callExchange holds, and the binding is cleared when
 * the view is destroyed.
 */
package com.brirafen.app.ui

import com.brirafen.app.R
import app.webview.FileChooserExchange
import app.webview.FragmentWebViewClient
import app.webview.WebChromeDelegate
import app.webview.WebViewBinding
import app.webview.WebViewFragmentArgs
import app.webview.WebViewFragmentInjector
import app.events.Utils
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.addCallback
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBindings
import app.chat.AppUtils
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import dagger.hilt.internal.Preconditions
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import com.brirafen.app.viewmodels.HomeViewModel
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager

/**
 * A simple [Fragment] subclass.
 */
class WebViewFragment : Fragment(R.layout.web_view_fragment), GeneratedComponentManager<Any> {

    /**
     * Created once by initContextWrapper and kept for the fragment's life; getContext and
     * onAttach(Activity) read it.
     */
    var contextWrapper: ContextWrapper? = null
    /**
     * Holds whatever FragmentGetContextFix reported when the wrapper was made; getContext uses it
     * to decide whether a detached fragment returns the wrapper or null.
     */
    var hasHostContext = false

    @Volatile
    var componentManager: FragmentComponentManager? = null
    lateinit var navController: NavController
    var binding: WebViewBinding? = null
    /** The page's pending file request, set by WebChromeDelegate and answered by fileChooserLauncher. */
    var callExchange: FileChooserExchange? = null
    /**
     * Set on each onViewCreated and read by switchUrl.
     */
    var isInstagramInstalled = false
    val lock = Any()
    /**
     * Set by whichever onAttach runs first, so the injector is requested once even though both
     * overloads run during a single attach.
     */
    var injected = false

    val homeViewModel: HomeViewModel by activityViewModels()

    val navArgs: WebViewFragmentArgs by navArgs()

    /**
     * Registered in a property initializer during construction, because launchers must be
     * registered before the fragment starts. When no exchange is pending, the result is dropped.
     */
    val fileChooserLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            callExchange?.deliverResult(result.resultCode, result.data)
        }

    override fun onAttach(context: Context) {
        // The androidx Fragment calls onAttach(Activity) from here when the host has an activity,
        // so that overload runs before the rest of this method.
        super.onAttach(context)
        this.initContextWrapper()
        if (!injected) {
            injected = true
            // The component has to provide this fragment's injector.
            generatedComponent() as WebViewFragmentInjector
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val contextWrapper = this.contextWrapper
        // A wrapper made during an earlier attach must belong to the same activity; otherwise
        // checkState throws IllegalStateException with this message.
        Preconditions.checkState(
            contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        this.initContextWrapper()
        if (!injected) {
            injected = true
            generatedComponent() as WebViewFragmentInjector
        }
    }

    // The component manager is created once, guarded by double-checked locking.
    override fun generatedComponent(): Any {
        if (componentManager == null) {
            synchronized(lock) {
                if (componentManager == null) {
                    componentManager = FragmentComponentManager(this)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }

    override fun getContext(): Context? {
        // A detached fragment with the flag false reports no context. In every other case, it
        // builds the wrapper if needed and returns that wrapper instead of the host context.
        return if (super.getContext() == null && !hasHostContext) {
            null
        } else {
            this.initContextWrapper()
            this.contextWrapper
        }
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = Utils.createFragmentComponent(
            this,
            super.defaultViewModelProviderFactory
        )

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view tree. onBackNavigation and reloadPage
        // check for null, so late calls do nothing.
        binding = null
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val defaultLayoutInflater = super.onGetLayoutInflater(savedInstanceState)
        // Views inflated for this fragment get the Hilt wrapper as their context.
        return defaultLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(defaultLayoutInflater, this))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Every required view must be present; the id of the first missing one is reported.
        var missingId = R.id.backButton
        // missingId is set before each lookup, so the exception names the first absent view.
        binding = run bind@{
            val backButton = ViewBindings.findChildViewById<ImageView>(view, R.id.backButton) ?: return@bind null
            missingId = R.id.progressBar
            val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.progressBar) ?: return@bind null
            missingId = R.id.webView
            val webView = ViewBindings.findChildViewById<WebView>(view, R.id.webView) ?: return@bind null
            WebViewBinding(view as ConstraintLayout, backButton, progressBar, webView)
        } ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))

        this.navController = NavHostFragment.findNavController(this)
        val window = this.requireActivity().window
        val layout = binding!!.root
        // The compat controller uses the window's own insets controller on API 30 and above.
        val insetsController = WindowInsetsControllerCompat(window, layout)
        insetsController.isAppearanceLightStatusBars = true
        val window2 = this.requireActivity().window
        val resources = getResources()
        val theme = null
        window2.statusBarColor = ResourcesCompat.getColor(resources, R.color.white, theme)
        binding!!.backButton.setOnClickListener { onBackNavigation() }
        // Bound to viewLifecycleOwner, so the callback is removed with the view; the back button
        // and system back share one path.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { onBackNavigation() }
        val packageManager = this.requireActivity().packageManager
        // Checked by package name on each view creation.
        this.isInstagramInstalled = AppUtils.isPackageInstalled(packageManager, "com.instagram.android")
        val webView = binding!!.webView
        val settings = webView.getSettings()
        settings.setJavaScriptEnabled(true)
        settings.setAllowFileAccess(true)
        settings.setDomStorageEnabled(true)
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        settings.setLoadWithOverviewMode(true)
        settings.setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.93 Safari/537.36")
        settings.setSupportZoom(true)
        // Each reflective call gets a one-element argument array, and the two file-URL access
        // setters are given false.
        val recordingAuthorName = arrayOfNulls<Any>(1)
        recordingAuthorName[0] = true
        setWebSetting(settings, "setPluginsEnabled", recordingAuthorName)
        val typeface = arrayOfNulls<Any>(1)
        typeface[0] = WebSettings.PluginState.ON
        setWebSetting(settings, "setPluginState", typeface)
        val isItalicTextFont = arrayOfNulls<Any>(1)
        isItalicTextFont[0] = true
        setWebSetting(settings, "setPluginsEnabled", isItalicTextFont)
        val recordingFileType = arrayOfNulls<Any>(1)
        recordingFileType[0] = false
        setWebSetting(settings, "setAllowUniversalAccessFromFileURLs", recordingFileType)
        val recordingAuthorId = arrayOfNulls<Any>(1)
        recordingAuthorId[0] = false
        setWebSetting(settings, "setAllowFileAccessFromFileURLs", recordingAuthorId)
        webView.setScrollBarStyle(0)
        // History, form data and cache, disk files included, are cleared before the first load.
        webView.clearHistory()
        webView.clearFormData()
        webView.clearCache(true)
        // Both clients get this fragment; the page client is attached right after loadUrl starts
        // the load.
        webView.setWebChromeClient(WebChromeDelegate(this))
        webView.loadUrl(navArgs.url)
        webView.setWebViewClient(FragmentWebViewClient(this, webView))
    }

    /**
     * Does work only on the first call; later calls keep the existing wrapper and flag even if the
     * context changes.
     */
    fun initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this)
            hasHostContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }

    fun onBackNavigation() {
        val viewBinding = binding ?: return
        // Web history comes first, so back steps through earlier pages and leaves the fragment
        // only when none are left. If there is no previous back stack entry, nothing is written,
        // but the pop still happens.
        if (viewBinding.webView.canGoBack()) {
            viewBinding.webView.goBack()
        } else {
            val tempArgs = navArgs
            val isFromSubscriptionScreen = tempArgs.isFromSubscriptionScreen
            // Coming from the subscription screen, the tab to reopen is handed to it before
            // leaving, through its back stack entry.
            if (isFromSubscriptionScreen) {
                val baseFragment = navController.previousBackStackEntry
                if (baseFragment != null) {
                    baseFragment.savedStateHandle["requested_tab"] = tempArgs.tabPosition
                }
            }
            navController.popBackStack()
        }
    }

    /** Loads the current page again. */
    fun reloadPage() {
        binding?.webView?.reload()
    }

    /**
     * An Instagram embed asks for its own page: with the Instagram app on the device the link is
     * handed to the app instead of this view.
     */
    fun switchUrl(webView: WebView) {
        // Without the Instagram app, the call does nothing and the page keeps loading.
        if (isInstagramInstalled) {
            webView.stopLoading()
            openInstagram(this)
        }
    }

    companion object {

        /**
         * Calls a WebSettings setter by name. Setters missing on this platform level (the plugin
         * ones are gone) are skipped quietly.
         */
        @JvmStatic
        fun setWebSetting(settings: WebSettings, methodName: String, args: Array<Any?>) {
            try {
                // Boolean values map to the primitive boolean type, so setters that take boolean
                // are found. Other values use their runtime class, so PluginState.ON looks up a
                // setter taking WebSettings.PluginState. A null element throws here and lands in
                // the catch.
                val types = args.map { if (it is Boolean) java.lang.Boolean.TYPE else it!!.javaClass }.toTypedArray()
                // getMethod searches the public methods of the runtime settings class, inherited
                // ones included.
                settings.javaClass.getMethod(methodName, *types).invoke(settings, *args)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun openInstagram(webFragment: WebViewFragment) {
            // The profile URL comes from a string resource.
            var intent = Intent(
                Intent.ACTION_VIEW, Uri.parse(
                    webFragment.getResources().getString(R.string.instagram_profile_url)
                )
            )
            intent.setPackage("com.instagram.android")
            // The first attempt targets the Instagram package. If no activity in that package
            // handles the intent, the package is cleared and the same URL goes to any app that
            // handles it. The retry sits outside the try, so its own ActivityNotFoundException
            // reaches the caller.
            try {
                webFragment.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                AppUtils.logException(e)
                intent.setPackage(null)
                webFragment.startActivity(intent)
            }

        }
    }
}
