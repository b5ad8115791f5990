/*
 * Shows a full-screen progress dialog over a transparent window that cannot be cancelled, and
 * wires it to Hilt directly inside the class. inject wraps the fragment's base context once, on
 * first use. getContext, both onAttach overloads and onGetLayoutInflater all go through that
 * wrapper, so views and lookups see the Hilt context. generatedComponent builds one
 * FragmentComponentManager under a lock, and the attach methods fetch it once, guarded by the
 * injected flag. The caller has to dismiss the dialog, since back presses and outside taps cannot.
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
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.internal.GeneratedComponentManager
import androidx.viewbinding.ViewBindings
import app.events.Utils
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.managers.FragmentComponentManager
import app.ui.binding.PanelBinding

/**
 * Full-screen dialog over a transparent background with a progress bar. It is wired to Hilt by
 * hand through GeneratedComponentManager.
 */
class ProgressFragment : DialogFragment(), GeneratedComponentManager<Any> {

    private var binding: PanelBinding? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        inject()
        // onAttach(Context) in the base Fragment also calls onAttach(Activity), so the injected
        // flag limits this component check to the first of the two.
        if (!injected) {
            injected = true
            // only checks the component type; nothing is injected
            (generatedComponent() as ProgressFragmentInjector).javaClass
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val contextWrapper = componentManager
        // A wrapper kept from an earlier attach must belong to this same activity, so a fragment
        // re-attached to another activity fails here.
        dagger.hilt.internal.Preconditions.checkState(
            contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) === activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained.",
        )
        inject()
        if (!injected) {
            injected = true
            // only checks the component type; nothing is injected
            (generatedComponent() as ProgressFragmentInjector).javaClass
        }
    }

    override fun getContext(): Context? {
        // With no base context and hasParentContext false, this returns null like a detached
        // fragment; otherwise it builds the wrapper if needed and returns it instead of the raw
        // context.
        if (super.getContext() == null && !hasParentContext) {
            return null
        }
        inject()
        return componentManager
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = Utils.createFragmentComponent(this, super.defaultViewModelProviderFactory)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.progress_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The layout must contain the ProgressBar with id s, or this throws and names that id.
        if (ViewBindings.findChildViewById<View>(view, R.id.s) as ProgressBar? == null) {
            val s = view.resources.getResourceName(R.id.s)
            throw NullPointerException("Missing required view with ID: ".plus(s))
        }
        // The root must be a ConstraintLayout, or this cast throws ClassCastException.
        binding = PanelBinding(view as ConstraintLayout)
        isCancelable = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * DialogFragment uses this theme when it creates the dialog.
     */
    override fun getTheme(): Int = R.style.ProgressDialogTheme

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val layoutInflater = super.onGetLayoutInflater(savedInstanceState)
        // Cloning the inflater into the Hilt wrapper means views inflated from it get that wrapper
        // as their context.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this))
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            val layoutParams = attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes = layoutParams
            // The transparent background leaves only the layout's own drawing visible over the
            // screen behind it.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    companion object {
        const val TAG = "ProgressFragment"
    }

    // ── GeneratedComponentManager ────────────────────────────────────────────────
    @Volatile var generatedComponent: FragmentComponentManager? = null
    var hasParentContext = false
    val componentLock = Any()
    var injected = false
    var componentManager: android.content.ContextWrapper? = null

    /**
     * Double-checked locking: the volatile read skips the lock once the manager exists, and the
     * second check inside the lock stops two threads from each creating one.
     */
    override fun generatedComponent(): Any {
        if (generatedComponent == null) {
            synchronized(componentLock) {
                if (generatedComponent == null) {
                    generatedComponent = FragmentComponentManager(this)
                }
            }
        }
        return generatedComponent!!.generatedComponent()
    }

    /**
     * Runs on every attach and getContext call but builds the wrapper only while componentManager
     * is null; the flag read here decides whether getContext keeps returning the wrapper once the
     * base context is gone.
     */
    fun inject() {
        if (componentManager == null) {
            val context = super.getContext()
            componentManager = FragmentComponentManager.createContextWrapper(
                context,
                this,
            )
            hasParentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }
}
