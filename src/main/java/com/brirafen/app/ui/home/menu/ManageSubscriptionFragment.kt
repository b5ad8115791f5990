/*
 * Shows the subscription management screen and sets up its own dependency injection in code. Both
 * onAttach overloads wrap the fragment's context once and then inject once: the analytics logger
 * comes from the generated component and a new cancel sheet is created. getContext and
 * onGetLayoutInflater then hand out that wrapped context. onViewCreated finds each required view,
 * builds the binding, observes the screen's view model and wires the click listeners. The cancel
 * button shows only when the shared profile has both PhonePe fields filled in.
 */
package com.brirafen.app.ui.home.menu

import com.brirafen.app.R
import app.chat.AnalyticsManager
import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.webview.ObserverAdapter
import app.chat.ui.ClickActionListener
import com.brirafen.app.viewmodels.HomeViewModel
import com.brirafen.app.viewmodels.ManageSubViewModel
import app.events.Utils
import android.content.ContextWrapper
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.Preconditions
import app.dialogs.SubscriptionCancelSheet
import app.actions.FragmentCallback
import app.di2.ActivityComponent
import app.helpcenter.ManageSubscriptionClickListener
import app.helpcenter.ManageSubscriptionCallback
import screenbinding.ManageSubscriptionBinding
import views.ViewFinder

class ManageSubscriptionFragment : Fragment(R.layout.manage_subscription_fragment), GeneratedComponentManager<Any> {

    /**
     * Wrapped context made once by ensureContextWrapper. getContext returns it, and
     * onAttach(Activity) compares its activity with the new one.
     */
    var componentManager: ContextWrapper? = null
    /**
     * Taken from FragmentGetContextFix. When it is false and the fragment has no base context,
     * getContext returns null instead of the wrapper.
     */
    var hiltContextReady = false
    /**
     * Set on the first inject call, so both onAttach overloads can call inject while the
     * dependencies and the sheet are assigned only once.
     */
    var injected = false

    @Volatile
    var generatedComponentManager: FragmentComponentManager? = null
    /**
     * Lock object used only by the double-checked creation in generatedComponent.
     */
    val componentLock = Any()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The wrapper is created before injection runs. Both calls return at once when repeated,
        // so running them from both onAttach overloads does no extra work.
        ensureContextWrapper()
        inject()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val manager = componentManager
        // True on first attach. On a later attach, true only if the wrapper's activity is this
        // activity.
        Preconditions.checkState(
            manager == null || FragmentComponentManager.findActivity(manager) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        ensureContextWrapper()
        inject()
    }

    override fun generatedComponent(): Any {
        // Double-checked locking. The volatile read skips the lock once the field is set, and the
        // second check inside the lock stops two racing threads from each creating a manager.
        if (generatedComponentManager == null) {
            synchronized(componentLock) {
                if (generatedComponentManager == null) {
                    generatedComponentManager = FragmentComponentManager(this)
                }
            }
        }

        // The block above has set the field by this point, so the non-null assertion holds.
        return generatedComponentManager!!.generatedComponent()
    }

    /**
     * Returns the wrapped context, not the base one. Code that calls getContext or requireContext
     * on this fragment therefore sees the wrapper.
     */
    override fun getContext(): Context? {
        if (super.getContext() == null && !hiltContextReady) {
            return null
        }

        ensureContextWrapper()
        return componentManager
    }

    /**
     * viewModels() and activityViewModels() below fall back to this factory when they are given
     * none. It is built from the superclass factory.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = Utils.createFragmentComponent(this, super.defaultViewModelProviderFactory)

    /**
     * The inflater is cloned into a wrapper context so that views inflated for this fragment get
     * that context.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val defaultInflater = super.onGetLayoutInflater(savedInstanceState)
        return defaultInflater.cloneInContext(FragmentComponentManager.createContextWrapper(defaultInflater, this))
    }

    /**
     * Assigned in onViewCreated. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ManageSubscriptionBinding

    lateinit var navController: NavController

    /**
     * Assigned by inject during attach.
     */
    lateinit var dependencies: AnalyticsManager
    val eventLogger: AnalyticsManager get() = dependencies

    var helper: SubscriptionCancelSheet? = null
    /**
     * Throws NullPointerException if read before inject has set helper.
     */
    val cancelSubscriptionDialog: SubscriptionCancelSheet get() = helper!!

    /**
     * Scoped to this fragment, while homeViewModel is shared with the host activity.
     */
    val manageSubViewModel: ManageSubViewModel by viewModels()
    val homeViewModel: HomeViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Looks up the layout's views; a missing one is reported by its resource name
        var missingId = R.id.backButton
        // missingId is set before each lookup, so the final throw names the first view not found.
        // For example, if backButton exists but subLayout does not, the exception names subLayout.
        val backView = ViewFinder.findChildViewById(R.id.backButton, view) as ImageView?
        if (backView != null) {
            missingId = 2131362293
            // This frame is only checked for presence and is not passed to the binding.
            if ((ViewFinder.findChildViewById(2131362293, view) as FrameLayout?) != null) {
                missingId = R.id.subLayout
                val subLayout = ViewFinder.findChildViewById(R.id.subLayout, view) as LinearLayout?
                if (subLayout != null) {
                    missingId = R.id.cancelView
                    val cancelView = ViewFinder.findChildViewById(R.id.cancelView, view) as TextView?
                    if (cancelView != null) {
                        missingId = R.id.unsubView
                        val unsubView = ViewFinder.findChildViewById(R.id.unsubView, view) as TextView?
                        if (unsubView != null) {
                            // The layout root must be a RelativeLayout, or this cast throws
                            // ClassCastException.
                            binding = ManageSubscriptionBinding(view as RelativeLayout, backView, subLayout, cancelView, unsubView, 2)
                            navController = findNavController()

                            // Both observers use viewLifecycleOwner, so they stop when the view is
                            // destroyed and are added again if it is recreated.
                            manageSubViewModel.loading.observe(viewLifecycleOwner, ObserverAdapter(ManageSubscriptionCallback(this, 0), 19))
                            manageSubViewModel.plan.observe(viewLifecycleOwner, ObserverAdapter(ManageSubscriptionCallback(this, 1), 19))

                            (binding.back as ImageView).setOnClickListener(ManageSubscriptionClickListener(this, 0))

                            (binding.btnUnsub as TextView).setOnClickListener(ManageSubscriptionClickListener(this, 1))

                            // Replaces the shared view model's userPhotos with a callback bound to
                            // this fragment instance.
                            homeViewModel.userPhotos = FragmentCallback(this, 19)

                            // With no profile data the method returns here. Back and unsubscribe
                            // are already wired, but the cancel button keeps its layout visibility
                            // and gets no listener.
                            val ownInfo = homeViewModel.ownInfo2 ?: run {
                                Log.e("ManageSubscriptionFragment", "ownInfo is null")
                                return
                            }

                            val phonepeCancelText = ownInfo.phonepe_cancel_text
                            val phonepeSubId = ownInfo.phonepe_sub_id

                            val btnCancel = binding.btnCancel as TextView
                            // Shown only when both strings are non-null and non-empty. For
                            // example, cancel text "x" with sub id "" gives GONE.
                            btnCancel.visibility = if (!phonepeCancelText.isNullOrEmpty() && !phonepeSubId.isNullOrEmpty()) View.VISIBLE else View.GONE
                            // The listener is attached whether or not the button is visible.
                            btnCancel.setOnClickListener(ClickActionListener(6, this, ownInfo, phonepeCancelText, phonepeSubId))
                            return
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    fun ensureContextWrapper() {
        if (componentManager == null) {
            // super.getContext() is used because the overridden getContext calls this method,
            // which would recurse.
            val context = super.getContext()
            componentManager = FragmentComponentManager.createContextWrapper(context, this)
            hiltContextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }

    // Pulls the dependencies from the generated component once
    fun inject() {
        // injected is set before the work runs, so if generatedComponent throws, later calls will
        // not try again.
        if (!injected) {
            injected = true
            // The component must be an ActivityComponent, or the cast throws ClassCastException.
            val entryPoint = generatedComponent() as ActivityComponent
            dependencies = entryPoint.singletonComponent.eventLoggerProvider.get() as AnalyticsManager
            helper = SubscriptionCancelSheet()
        }
    }
}
