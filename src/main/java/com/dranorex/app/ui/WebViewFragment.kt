/*
 * Shows a WebView that opens the URL from the navigation arguments and connects the page to
 * Android: a progress bar while pages load, native dialogs for JavaScript alert and confirm,
 * upload pickers for file inputs, and special handling for Instagram links and payment-order
 * return URLs. onViewCreated binds the view, configures the WebView settings, installs
 * PageChromeClient, starts the load and then attaches a WebViewClient that watches requested URLs.
 * On a file-input request, PageChromeClient builds a FileChooserIntents through ActivityProvider
 * and launches it on filePickerLauncher, whose result goes to FileChooserResultHandler. The
 * binding is usable only between onViewCreated and onDestroyView, so asynchronous WebView
 * callbacks reach it through a null check.
 */
package com.dranorex.app.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs

import com.dranorex.app.R
import com.dranorex.app.databinding.WebViewFragmentBinding
import com.dranorex.app.screens.AcceptJsResultListener
import com.dranorex.app.screens.AppFragment
import com.dranorex.app.screens.CancelJsResultListener
import com.dranorex.app.screens.ClearWebViewRunnable
import com.dranorex.app.screens.ConfirmJsResultListener
import com.dranorex.app.screens.FileChooserResultHandler
import com.dranorex.app.screens.FilePathCallbackHolder
import com.dranorex.app.screens.WebViewArgs
import com.dranorex.app.viewmodels.HomeViewModel

import java.io.File
import java.net.URL

class WebViewFragment : AppFragment(R.layout.web_view_fragment) {

    private lateinit var navController: NavController

    /**
     * Set in onViewCreated and cleared in onDestroyView, so that the fragment does not hold view
     * objects after its view is gone. Code that runs later reaches it with binding?.
     */
    private var binding: WebViewFragmentBinding? = null

    private val viewModel: HomeViewModel by activityViewModels()

    private val navArgs: WebViewArgs by navArgs()

    /**
     * Registered while the fragment is being constructed, because the Activity Result API only
     * accepts registration before the fragment reaches STARTED. Every picker, camera and recorder
     * intent below is launched through this single launcher.
     */
    private val filePickerLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(StartActivityForResult(), FileChooserResultHandler(this))

    /**
     * A new instance replaces this one on each file-chooser request, so it only ever holds the
     * state of the latest upload.
     */
    private var chooser: FileChooserIntents? = null

    /**
     * Probed again each time the view is created. It decides whether Instagram links hand off to
     * the app or stay inside the WebView.
     */
    private var instagramInstalled: Boolean = false

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Suppress("LongMethod")
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        binding = WebViewFragmentBinding.bind(view)

        navController = NavHostFragment.findNavController(this)

        WindowInsetsControllerCompat(requireActivity().window, binding!!.root).a.b(true)

        // Paints the status bar with the app's white color resource.
        requireActivity().window.statusBarColor = ResourcesCompat.getColor(resources, R.color.white, null)

        binding!!.backButton.setOnClickListener {
            this.webViewOnBackPressed()
        }

        val pm: PackageManager = requireActivity().packageManager

        // getPackageInfo throws when the package is absent. Any exception is therefore read as
        // "not installed" rather than allowed to crash the view.
        instagramInstalled = try {
            pm.getPackageInfo("com.instagram.android", PackageManager.GET_ACTIVITIES) != null
        } catch (e: Exception) {
            false
        }

        val webView = binding!!.webView
        webView.apply {
            webView.settings
                .apply {

                    javaScriptEnabled = true
                    allowFileAccess = true
                    domStorageEnabled = true
                    // Every load goes to the network instead of reusing cached responses.
                    cacheMode = WebSettings.LOAD_NO_CACHE


                    // Together with zoom support below, a wide page first appears zoomed out to
                    // fit the screen width.
                    loadWithOverviewMode = true


                    // Sends a desktop Chrome user agent, so sites serve the pages they give to
                    // desktop browsers.
                    userAgentString =
                        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.93 Safari/537.36"


                    setSupportZoom(true)


                    // Plugin setters are called reflectively through invokeQuietly. On a platform
                    // that lacks them, the failure is only printed.
                    invokeQuietly(
                        this,
                        "setPluginsEnabled",
                        arrayOf<Class<*>>(java.lang.Boolean.TYPE),
                        arrayOf<Any>(true)
                    )
                    invokeQuietly(
                        this,
                        "setPluginState",
                        arrayOf<Class<*>>(WebSettings.PluginState::class.java),
                        arrayOf<Any>(WebSettings.PluginState.ON)
                    )
                    invokeQuietly(
                        this,
                        "setPluginsEnabled",
                        arrayOf<Class<*>>(java.lang.Boolean.TYPE),
                        arrayOf<Any>(true)
                    )


                    // These two setters receive false, so scripts in file URLs get no cross-origin
                    // or other-file access, even though allowFileAccess is enabled above.
                    invokeQuietly(
                        this,
                        "setAllowUniversalAccessFromFileURLs",
                        arrayOf<Class<*>>(java.lang.Boolean.TYPE),
                        arrayOf<Any>(false)
                    )
                    invokeQuietly(
                        this,
                        "setAllowFileAccessFromFileURLs",
                        arrayOf<Class<*>>(java.lang.Boolean.TYPE),
                        arrayOf<Any>(false)
                    )
                }
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
            // History, form data and the cache, including files on disk because of the true flag,
            // are cleared before the first load, so every visit starts with no earlier state.
            webView.clearHistory()
            webView.clearFormData()
            webView.clearCache(true)
        }

        webView.webChromeClient = PageChromeClient()

        webView.loadUrl(navArgs.url)

        webView.webViewClient = object : WebViewClient() {
            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                // The WebView calls this on a background thread. Clearing the WebView is therefore
                // posted to the UI thread when any request carries the Instagram embed marker.
                // Returning super keeps the normal network loading.
                request?.url?.toString()?.run {
                    if (contains("utm_source=ig_embed")) {
                        activity?.runOnUiThread(ClearWebViewRunnable(this@WebViewFragment, webView))
                    }
                }
                return super.shouldInterceptRequest(view, request)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {

                println("Url:-$url")

                // The order id is the text after the last "=". For example,
                // "...verify_cashfree_order?order_id=42" splits into ["...order_id", "42"] and
                // gives "42". A trailing "=" leaves an empty last piece, which dropLastWhile
                // removes, so "a=b=" gives "b".
                if (url.contains("verify_cashfree_order")) {
                    val orderId = url.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().run {
                        this[lastIndex]
                    }

                    viewModel.orderIdLiveData.k(orderId)

                    navController.i()
                } else if (url.contains("instagram.com")) {
                    // When the app is present, a non-null viewModel.url is loaded in the WebView
                    // and the Instagram page is then opened outside it. Otherwise a fixed profile
                    // page is loaded inside the WebView.
                    if (instagramInstalled) {
                        viewModel.url?.run {
                            webView.loadUrl(this)
                        }

                        openInstagram(this@WebViewFragment)
                    } else {
                        webView.loadUrl("https://www.instagram.com/exampleapp/")
                    }
                }
                // Always false, so the WebView still loads every URL itself, including those
                // handled above.
                return false
            }

            override fun onPageStarted(
                view: WebView?,
                url: String?,
                favicon: Bitmap?
            ) {
                super.onPageStarted(view, url, favicon)
                // Page callbacks can arrive after the fragment is detached or its view destroyed.
                // The isAdded check and binding? keep these updates from touching a view that no
                // longer exists.
                if (isAdded) {
                    binding?.apply {
                        progressBar.visibility = View.VISIBLE
                        // The WebView stays hidden while a page loads and returns in
                        // onPageFinished, so only the progress bar shows during each load.
                        webView.visibility = View.GONE
                    }
                }
            }

            override fun onPageFinished(
                view: WebView?,
                url: String?
            ) {
                super.onPageFinished(view, url)
                if (isAdded) {
                    binding?.apply {
                        progressBar.visibility = View.GONE
                        webView.visibility = View.VISIBLE
                    }
                }
            }
        }

    }

    companion object {

        /**
         * Reflectively calls a setter taking a single boolean,
         * ignoring any failure
         * */
        fun invokeQuietly(
            `object`: Any,
            methodName: String,
            parameterTypes: Array<Class<*>>,
            parameters: Array<out Any?>
        ): Any? {
            try {
                // Looks up a public method by name that takes one primitive boolean, then invokes
                // it with the spread parameters. A missing method or a mismatched argument throws,
                // and the exception is printed and swallowed. The function returns null in every
                // case.
                `object`.javaClass.getMethod(methodName, Boolean::class.java)
                    .invoke(`object`, *parameters)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * Launches the [Intent] to view
         * specified Instagram page
         * */
        private fun openInstagram(fragment: WebViewFragment) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/exampleapp/"))
            // Pinning the package opens the page in the Instagram app. If no activity there
            // handles it, the package is cleared so that any viewer, such as a browser, can take
            // the intent. A second failure is not caught.
            intent.setPackage("com.instagram.android")
            try {
                fragment.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                intent.setPackage(null)
                fragment.startActivity(intent)
            }
        }
    }

    override fun webViewOnBackPressed() {

        binding?.run {
            // Back first walks the WebView's own history. Only when there is none left does it
            // fall through to the navigation call.
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                navController.i()
            }
        }
    }

    private inner class PageChromeClient : WebChromeClient() {

        fun shortenUrl(url: String): String {
            try {
                val parsed = URL(url)
                var urlStr: String? = parsed.host
                if (urlStr == null || urlStr.isEmpty()) {
                    if (url.startsWith("file:")) {
                        urlStr = parsed.file
                        if (urlStr != null && !urlStr.isEmpty()) {
                            return urlStr
                        }
                    }
                } else {
                    return parsed.protocol + "://" + urlStr
                }
            } catch (t: Exception) {
            }

            return url
        }

        override fun onJsAlert(
            view: WebView,
            url: String,
            message: String,
            result: android.webkit.JsResult
        ): Boolean {

            // Returning true tells the WebView the app shows the dialog itself. The page stays
            // blocked until the JsResult is confirmed or cancelled, which is why the dialog cannot
            // be dismissed except through its buttons.
            AlertDialog.Builder(requireContext()).setTitle(shortenUrl(url))
                .setMessage(message).setPositiveButton(android.R.string.ok,
                    ConfirmJsResultListener(result)
                )
                .setCancelable(false)
                .create()
                .show()

            return true
        }

        override fun onJsConfirm(
            view: WebView,
            url: String,
            message: String,
            result: android.webkit.JsResult
        ): Boolean {

            // OK and Cancel each pass their own listener with the same result, so the page's
            // confirm() receives the user's choice.
            AlertDialog.Builder(requireContext())
                .setTitle(shortenUrl(url))
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, AcceptJsResultListener(result))
                .setNegativeButton(android.R.string.cancel, CancelJsResultListener(result))
                .setCancelable(false)
                .create()
                .show()

            return true
        }

        override fun onShowFileChooser(
            webView: WebView, filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams
        ): Boolean {
            var acceptType = ""
            val types = fileChooserParams.acceptTypes
            val length = types.size
            for (i in 0 until length) {
                if (types[i] != null && types[i].isNotEmpty()) {
                    acceptType += "${types[i]};"
                }
            }
            if (acceptType.isEmpty()) acceptType = "*/*"

            // Wraps the WebView's callback so that the upload result can later be delivered to the
            // page.
            val cb = FilePathCallbackHolder(filePathCallback)

            chooser = FileChooserIntents(ActivityProvider())

            if (chooser!!.uploadCallback != null) return true

            // obtain the acceptType, and determine whether we need to upload a picture type or non-picture type.
            val acceptTypes = acceptType.split(";".toRegex()).toTypedArray()
            val acceptTypeValue = acceptTypes[0]

            // obtain extra parameters in the form of "param1=val1;param2=val2;..."
            var capture = "filesystem"
            if ("filesystem" == capture) { // use customized parameter to capture from Camera directly.
                for (eachType in acceptTypes) {
                    // Scans the accept entries for a "capture=value" pair. A value of "camera",
                    // "camcorder" or "microphone" launches that capture intent directly instead of
                    // showing a chooser.
                    val pair = eachType.split("=".toRegex()).toTypedArray()
                    if ((pair.size == 2) && ("capture" == pair[0])) {
                        capture = pair[1]
                    }
                }
            }

            // save the callback to be used later, and clear the previous obsolete value if any.
            chooser!!.uploadCallback = cb
            // Clears the photo path left by any earlier request, so a stale file is never reported
            // for this upload.
            chooser!!.cameraImagePath = null

            if (acceptTypeValue == "image/*") {
                if (capture == "camera") { // started the Camera directly.
                    filePickerLauncher.launch(chooser!!.createCameraIntent())
                } else { // trigger the FileChooser indirectly.
                    // The chooser's main target is a GET_CONTENT picker for the media type. The
                    // capture intent is added as an initial option, so the user can pick an
                    // existing file or record a new one.
                    val intent =
                        chooser!!.createChooserIntent(
                            chooser!!.createCameraIntent()
                        )
                    intent.putExtra(
                        Intent.EXTRA_INTENT,
                        chooser!!.createGetContentIntent("image/*")
                    )
                    filePickerLauncher.launch(intent)
                }
            } else if (acceptTypeValue == "video/*") {
                if (capture == "camcorder") { // started the Camcorder directly.
                    filePickerLauncher.launch(Intent(MediaStore.ACTION_VIDEO_CAPTURE))
                } else { // trigger the FileChooser indirectly.
                    val intent =
                        chooser!!.createChooserIntent(
                            Intent(
                                MediaStore.ACTION_VIDEO_CAPTURE
                            )
                        )
                    intent.putExtra(
                        Intent.EXTRA_INTENT,
                        chooser!!.createGetContentIntent("video/*")
                    )
                    filePickerLauncher.launch(intent)
                }
            } else if (acceptTypeValue == "audio/*") {
                if (capture == "microphone") { // started the Voice Recorder directly.
                    filePickerLauncher.launch(Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION))
                } else { // trigger the FileChooser indirectly.
                    val intent =
                        chooser!!.createChooserIntent(
                            Intent(
                                MediaStore.Audio.Media.RECORD_SOUND_ACTION
                            )
                        )
                    intent.putExtra(
                        Intent.EXTRA_INTENT,
                        chooser!!.createGetContentIntent("audio/*")
                    )
                    filePickerLauncher.launch(intent)
                }
            } else { // triggered by the general purpose <input type='file'>, as: <input type='file'>
                // The general branch offers a chooser over openable content restricted to images
                // and videos.
                val intent = chooser!!.createContentIntent()
                try {
                    filePickerLauncher.launch(intent, null)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(
                        chooser!!.controller.getHostActivity(),
                        R.string.uploads_disabled,
                        Toast.LENGTH_LONG
                    ).show()
                    try {
                        // The flag is set before the fallback launch. That launch goes through the
                        // activity with request code 4, so its result reaches the activity and not
                        // filePickerLauncher.
                        chooser!!.fallbackUsed = true
                        requireActivity().startActivityForResult(chooser!!.createContentIntent(), 4)
                    } catch (ex: ActivityNotFoundException) {
                        Toast.makeText(
                            chooser!!.controller.getHostActivity(),
                            R.string.uploads_disabled,
                            Toast.LENGTH_LONG
                        )
                            .show()
                    }
                }
            }
            return true
        }
    }

    /**
     * Provides file chooser intents
     * based on Activity to launch the dialog
     */
    inner class FileChooserIntents(val controller: ActivityProvider) {
        /**
         * Holds the callback of the request in progress. It is replaced at the start of each new
         * request.
         */
        var uploadCallback: ValueCallback<Uri>? = null
        /**
         * Path of the photo file the camera was asked to write, or null when no camera capture was
         * prepared.
         */
        var cameraImagePath: String? = null
        /**
         * True once the upload was started through the activity's startActivityForResult fallback
         * instead of the launcher.
         */
        var fallbackUsed: Boolean = false

        fun createCameraIntent(): Intent {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // Photos go to a browser-photos folder under the public DCIM directory. The mkdirs
            // result is not checked.
            val imageFolder =
                File(
                    "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath}${File.separator}browser-photos"
                )
            imageFolder.mkdirs()

            // The file name is the current time in milliseconds plus ".jpg", so each capture asks
            // for a new file.
            val imagePath =
                "${imageFolder.absolutePath}${File.separator}${System.currentTimeMillis()}.jpg"

            cameraImagePath = imagePath

            // EXTRA_OUTPUT makes the camera write the full-size image to this file URI instead of
            // returning only a thumbnail.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(File(imagePath)))

            return intent
        }

        /**
         * Creates the chooser intent
         */
        @Suppress("FunctionParameterNaming")
        fun createChooserIntent(vararg extraInitialIntents: Intent): Intent {
            val chooser = Intent(Intent.ACTION_CHOOSER)

            // The vararg arrives as an array of intents, which the chooser lists as extra choices
            // next to its EXTRA_INTENT target. With no arguments, the array is empty.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraInitialIntents)
            chooser.putExtra(
                Intent.EXTRA_TITLE,
                controller.getHostActivity().getResources().getString(R.string.choose_upload)
            )

            return chooser
        }

        /**
         * Creates the content intent for chooser to use
         */
        fun createContentIntent(): Intent {
            val i = Intent(Intent.ACTION_GET_CONTENT)
            i.addCategory(Intent.CATEGORY_OPENABLE)
            i.type = "*/*"

            i.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
            val chooserIntent = createChooserIntent()
            chooserIntent.putExtra(Intent.EXTRA_INTENT, i)
            return chooserIntent
        }

        fun createGetContentIntent(acceptType: String): Intent {
            val i = Intent(Intent.ACTION_GET_CONTENT)
            i.addCategory(Intent.CATEGORY_OPENABLE)
            i.type = acceptType

            return i
        }
    }

    /**
     * Provides [Activity] to the [FileChooserIntents]
     */
    inner class ActivityProvider {

        /**
         * requireActivity throws IllegalStateException when the fragment is not attached. Every
         * intent builder that reads the host activity therefore needs an attached fragment.
         */
        fun getHostActivity(): Activity = requireActivity()
    }
}
