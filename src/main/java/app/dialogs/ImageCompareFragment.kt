/*
 * Shows a full-screen dialog that compares two images, one from `image` and one from `ownimage`,
 * each loaded through Picasso with rounded corners, plus two click targets wired to
 * ConfirmClickListener with codes 0 and 1. Both image strings are written to the saved-state
 * bundle and read back in onCreateView, so they survive recreation. The rest of the class is
 * Dagger Hilt plumbing. The attach callbacks call inject, which creates a context wrapper once.
 * getContext hands that wrapper out, and generatedComponent lazily builds one
 * FragmentComponentManager under a lock. onViewCreated must find every view by id before it binds
 * the images and listeners.
 */
package app.dialogs

import com.brirafen.app.R
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.chat.AppUtils
import app.events.Utils
import app.ui.binding.ConnectedDialogBinding
import android.content.ContextWrapper
import androidx.viewbinding.ViewBindings
import com.squareup.picasso.Picasso
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.Preconditions
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

class ImageCompareFragment : DialogFragment(), GeneratedComponentManager<Any> {
    /**
     * Image source for the user's own picture, saved under the key "ownImage" (capital I), which
     * differs from the property name.
     */
    var ownimage: String = ""

    var image: String = ""

    var onCancel: () -> Unit = {}
    var onSendMessage: () -> Unit = {}

    /**
     * Set once in inject from FragmentGetContextFix. When it is false, getContext returns null for
     * a fragment that has no host context, instead of returning the wrapper.
     */
    var contextAllowed: Boolean = false

    /**
     * Wrapped context built by inject. It stays null until the first inject call and is then
     * reused for the fragment's lifetime.
     */
    var componentManager: ContextWrapper? = null

    val componentLock = Any()

    /**
     * Guards the component lookup in onAttach so that it runs on the first attach only, even
     * though both onAttach overloads can run.
     */
    var injected = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        inject()
        if (!injected) {
            injected = true
            generatedComponent() as DialogFragmentInjector
        }
    }

    /**
     * Activity overload of attach. The precondition throws IllegalStateException if a wrapper
     * already exists for a different activity, which happens when a retained fragment is
     * re-attached elsewhere.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val componentManager = this.componentManager
        Preconditions.checkState(componentManager == null || FragmentComponentManager.findActivity(componentManager) === activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.")
        inject()
        if (!injected) {
            injected = true
            generatedComponent() as DialogFragmentInjector
        }
    }

    /**
     * Idempotent: only the first call creates the wrapper and records contextAllowed, so later
     * calls keep both values unchanged.
     */
    fun inject() {
        if (componentManager == null) {
            componentManager = FragmentComponentManager.createContextWrapper(super.getContext(), this)
            contextAllowed = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * manager, and the second check inside the lock stops two racing threads from each creating
     * one.
     */
    override fun generatedComponent(): Any {
        if (generatedComponentManager == null) {
            synchronized(componentLock) {
                if (generatedComponentManager == null) {
                    generatedComponentManager = FragmentComponentManager(this)
                }
            }
        }
        return generatedComponentManager!!.generatedComponent()
    }

    @Volatile
    var generatedComponentManager: FragmentComponentManager? = null

    /**
     * Returns null only when the fragment has no host context and contextAllowed is false.
     * Otherwise it makes sure the wrapper exists and returns it, so requireContext yields the
     * wrapper.
     */
    override fun getContext(): Context? {
        if (super.getContext() == null && !contextAllowed) {
            return null
        }
        inject()
        return componentManager
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = Utils.createFragmentComponent(this, super.defaultViewModelProviderFactory)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // No-title must be requested before the dialog window gets its content, so it is set while
        // the view is still being created, not in onStart.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // A missing key reads back as "" rather than null, so both properties stay non-null after
        // restore.
        savedInstanceState?.let { bundle ->
            image = bundle.getString("image", "")
            ownimage = bundle.getString("ownImage", "")
        }

        val rootView = inflater.inflate(R.layout.connected_dialog, container, false)
        return rootView
    }

    /**
     * Clones the inflater onto a component-aware context, so views inflated by this fragment see
     * the wrapped context instead of the plain host.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val baseInflater = super.onGetLayoutInflater(savedInstanceState)
        return baseInflater.cloneInContext(FragmentComponentManager.createContextWrapper(baseInflater, this))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("ownImage", ownimage)
        outState.putString("image", image)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val params = window.attributes
            // Slide-up animation, full width and height, and a transparent window background, so
            // only the inflated layout's own drawing shows.
            params.windowAnimations = R.style.SlideUpDialogAnimation
            params.width = LinearLayout.LayoutParams.MATCH_PARENT
            params.height = LinearLayout.LayoutParams.MATCH_PARENT
            window.attributes = params
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // `id` tracks the view being looked up. For example, if iconIV is missing, the throw at
        // the end reports iconIV's resource name.
        var id = R.id.captureButton
        val cancelTV = ViewBindings.findChildViewById<View>(view, R.id.captureButton) as TextView?
        if (cancelTV != null) {
            id = R.id.iconIV
            if ((ViewBindings.findChildViewById<View>(view, R.id.iconIV) as ImageView?) != null) {
                id = R.id.connectedTitle
                if ((ViewBindings.findChildViewById<View>(view, R.id.connectedTitle) as TextView?) != null) {
                    id = R.id.ownImageIV
                    val ownImageIV = ViewBindings.findChildViewById<View>(view, R.id.ownImageIV) as ImageView?
                    if (ownImageIV != null) {
                        val layout = view as LinearLayout
                        id = R.id.avatarView
                        val imageIV = ViewBindings.findChildViewById<View>(view, R.id.avatarView) as ImageView?
                        if (imageIV != null) {
                            id = R.id.sendMessageButton
                            val sendBtn = ViewBindings.findChildViewById<View>(view, R.id.sendMessageButton) as Button?
                            if (sendBtn != null) {
                                // The listeners below read views back through the binding, not
                                // through the local variables.
                                val binding = ConnectedDialogBinding(layout, cancelTV, ownImageIV, imageIV, sendBtn, 1)

                                // Each image load has its own try block, so a throw from one
                                // request does not stop the other load or the listener wiring.
                                // Either failure is only recorded.
                                try {
                                    val request = Picasso.get().load(image)
                                    // The corner radius is 18 dp converted to pixels, with a
                                    // margin of 0.
                                    request.transform(RoundedCornersTransformation(AppUtils.dpToPx(requireContext(), 18), 0))
                                    request.centerCrop(48)
                                    // fit() postpones resizing until the target ImageView has been
                                    // measured.
                                    request.fit()
                                    request.into(imageIV)
                                } catch (e: Exception) {
                                    AppUtils.recordException(e)
                                }

                                try {
                                    val request = Picasso.get().load(ownimage)
                                    request.transform(RoundedCornersTransformation(AppUtils.dpToPx(requireContext(), 18), 0))
                                    request.centerCrop(48)
                                    request.fit()
                                    request.into(binding.d as ImageView)
                                } catch (e: Exception) {
                                    AppUtils.recordException(e)
                                }

                                (binding.c as TextView).setOnClickListener(ConfirmClickListener(this, 0))
                                (binding.e as Button).setOnClickListener(ConfirmClickListener(this, 1))
                                return
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup above finds nothing. The message names the id held in `id` at
        // that point.
        throw NullPointerException(
            "Missing required view with ID: ${view.resources.getResourceName(id)}"
        )
    }
}
