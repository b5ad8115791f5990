package com.brirafen.app.ui

import shared.ResultCallback
import D9.e_2
import screens.PendingAction
import screens.ResultContract
import screens.WebViewChromeClient
import screens.WebViewClickListener
import app.webview.WebViewFragmentArgs
import screens.WebViewFragmentInjector
import screens.WebViewPageClient
import T0.y_2
import app.chat.AppUtils
import app.util2.AppServices
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.media.session.a_2
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import com.brirafen.app.ui.subscriptions.BuySubscriptionFragment
import com.brirafen.app.viewmodels.HomeViewModel
import com.google.firebase.messaging.o_2
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.android.internal.managers.i
import e8.b
import h0.j
import h0.n_2
import r0.D_2
import r0.H0_2
import r0.I0_2
import r3.f_2

/**
 * A simple [Fragment] subclass.
 */
class WebViewFragment : Fragment(2131558734), b {

    /**
     * Created once in initContextWrapper and returned by getContext from then on.
     */
    var contextWrapper: i? = null
    var hasHostContext = false

    @Volatile
    var componentManager: FragmentComponentManager? = null
    lateinit var navController: y_2
    var binding: o_2? = null
    var pendingAction: PendingAction? = null
    var isInstagramInstalled = false
    val lock = Any()
    var injected = false

    val homeViewModel: HomeViewModel by activityViewModels()

    private val navArgs: WebViewFragmentArgs by navArgs()

    val activityResultLauncher: ActivityResultLauncher<*> =
        registerForActivityResult(ResultContract(4), ResultCallback(this, 3))

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.initContextWrapper()
        // Both onAttach overloads can run for one attach, and this flag limits injection to the
        // first.
        if (!injected) {
            injected = true
            // The component has to provide this fragment's injector.
            c() as WebViewFragmentInjector
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val contextWrapper = this.contextWrapper
        // Passes on first attach, with no wrapper yet, or when the wrapper resolves to the same
        // activity.
        a_2.a(
            contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        this.initContextWrapper()
        if (!injected) {
            injected = true
            c() as WebViewFragmentInjector
        }
    }

    // The component manager is created once, guarded by double-checked locking.
    override fun c(): Any {
        if (componentManager == null) {
            synchronized(lock) {
                if (componentManager == null) {
                    componentManager = FragmentComponentManager(this)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }

    /**
     * Null only when there is no host context and hasHostContext is false. Otherwise the wrapper
     * is returned, even if the host context has since gone.
     */
    override fun getContext(): Context? {
        return if (super.getContext() == null && !hasHostContext) {
            null
        } else {
            this.initContextWrapper()
            this.contextWrapper
        }
    }

    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory {
        return f3.o_2.f(
            this,
            super.getDefaultViewModelProviderFactory()
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view hierarchy is not held. onBackNavigation returns early
        // while it is null.
        binding = null
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val defaultLayoutInflater = super.onGetLayoutInflater(savedInstanceState)
        // The cloned inflater carries the wrapped context into every view this fragment inflates.
        return defaultLayoutInflater.cloneInContext(i(defaultLayoutInflater, this))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Every required view must be present; the id of the first missing one is reported.
        var missingId = 2131361929
        binding = run bind@{
            val backButton = e_2.m<ImageView>(2131361929, view) ?: return@bind null
            missingId = 2131362828
            val progressBar = e_2.m<ProgressBar>(2131362828, view) ?: return@bind null
            missingId = 2131363382
            val webView = e_2.m<WebView>(2131363382, view) ?: return@bind null
            // The root view is cast to ConstraintLayout; another root type throws
            // ClassCastException.
            o_2(12, view as ConstraintLayout, backButton, progressBar, webView)
        } ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))

        // Assigned after binding, so onBackNavigation, which bails out on a null binding, never
        // reaches an unset navController.
        this.navController = a_2.e(this)
        val window = this.requireActivity().window
        val layout = binding!!.b_2 as ConstraintLayout
        val keyboardController = D_2(layout)
        val insetsController: f3.i
        // API 30 and above use the window's own insets controller; older levels build one from the
        // window.
        if (Build.VERSION.SDK_INT >= 30) {
            val insetsController30 = I0_2(window.insetsController, keyboardController)
            insetsController = insetsController30
            insetsController30.d = window
        } else {
            insetsController = H0_2(window, keyboardController)
        }
        insetsController.q(true)
        val window2 = this.requireActivity().window
        val resources = getResources()
        // Static read of the colour helper's cache before the colour is resolved.
        val typedValueCache = n_2.a
        // The colour is resolved without a theme.
        val theme = null
        window2.statusBarColor = j.a(resources, 2131100526, theme)
        (binding!!.c as ImageView).setOnClickListener(WebViewClickListener(this, 0))
        val packageManager = this.requireActivity().packageManager
        // Computed once per view creation and kept for later use.
        this.isInstagramInstalled = AppUtils.isPackageInstalled(packageManager, "com.instagram.android")
        val webView = binding!!.e as WebView
        val settings = webView.getSettings()
        settings.setJavaScriptEnabled(true)
        settings.setAllowFileAccess(true)
        settings.setDomStorageEnabled(true)
        // Nothing is served from cache; every load goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        settings.setLoadWithOverviewMode(true)
        // Replaces the WebView default, so servers receive this fixed desktop browser identity.
        settings.setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.93 Safari/537.36")
        settings.setSupportZoom(true)
        val recordingAuthorName = arrayOfNulls<Any>(1)
        recordingAuthorName[0] = true
        // Each of these settings is applied by method name with a one-element argument array;
        // setPluginsEnabled is sent true twice.
        AppServices.setWebSetting(settings, "setPluginsEnabled", recordingAuthorName)
        val typeface = arrayOfNulls<Any>(1)
        typeface[0] = WebSettings.PluginState.ON
        AppServices.setWebSetting(settings, "setPluginState", typeface)
        val isItalicTextFont = arrayOfNulls<Any>(1)
        isItalicTextFont[0] = true
        AppServices.setWebSetting(settings, "setPluginsEnabled", isItalicTextFont)
        val recordingFileType = arrayOfNulls<Any>(1)
        recordingFileType[0] = false
        // File-URL access to other origins and to other files is switched off explicitly, while
        // plain file access above stays on.
        AppServices.setWebSetting(settings, "setAllowUniversalAccessFromFileURLs", recordingFileType)
        val recordingAuthorId = arrayOfNulls<Any>(1)
        recordingAuthorId[0] = false
        AppServices.setWebSetting(settings, "setAllowFileAccessFromFileURLs", recordingAuthorId)
        webView.setScrollBarStyle(0)
        // History, form data and cache, including disk files, are cleared before the page loads,
        // so nothing from an earlier page carries over.
        webView.clearHistory()
        webView.clearFormData()
        webView.clearCache(true)
        webView.setWebChromeClient(WebViewChromeClient(this))
        webView.loadUrl(navArgs.url)
        webView.setWebViewClient(WebViewPageClient(this, webView))
    }

    /**
     * Runs once: later calls keep the first wrapper and the first hasHostContext value.
     */
    fun initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = i(super.getContext(), this)
            hasHostContext = f_2.r(super.getContext())
        }
    }

    /**
     * Web history is consumed first. The fragment itself is left only when the page cannot go
     * back.
     */
    fun onBackNavigation() {
        val viewBinding = binding ?: return
        if ((viewBinding.e as WebView).canGoBack()) {
            (binding!!.e as WebView).goBack()
        } else {
            val tempArgs = navArgs
            val isFromSubscriptionScreen = tempArgs.isFromSubscriptionScreen
            // Coming from the subscription screen, the tab to reopen is handed to it before
            // leaving. The cast throws ClassCastException if the nav host's target is another
            // fragment type.
            if (isFromSubscriptionScreen) {
                val baseFragment = homeViewModel.navHostFragment
                if (baseFragment != null) {
                    val buySubscriptionFragment = baseFragment.target as BuySubscriptionFragment
                    buySubscriptionFragment.requestedTab = tempArgs.tabPosition
                }
            }
            navController.o()
        }
    }

    companion object {

        @JvmStatic
        fun openInstagram(webFragment: WebViewFragment) {
            var intent = Intent(
                Intent.ACTION_VIEW, Uri.parse(
                    webFragment.getResources().getString(2132017322)
                )
            )
            // Aimed at the Instagram app first. If it is absent, the package is cleared and the
            // same link goes to any handler.
            intent.setPackage("com.instagram.android")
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
