package com.brirafen.app.ui.home.menu

import app.chat.AnalyticsManager
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.media.session.a_2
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
import clicks.CancelSubscriptionClickListener
import com.brirafen.app.viewmodels.HomeViewModel
import com.brirafen.app.viewmodels.ManageSubViewModel
import app.events.Utils
import components.ComponentProvider
import contextfix.ContextFix
import dagger.hilt.android.internal.managers.g_2
import dagger.hilt.android.internal.managers.i
import di.FragmentComponentImpl
import app.dialogs.SubscriptionCancelSheet
import app.actions.FragmentCallback
import app.helpcenter.EntryPointHolder
import app.helpcenter.ManageSubscriptionClickListener
import menucallbacks.ManageSubscriptionStateHandler
import navigation.Navigator
import screenbinding.ManageSubscriptionBinding
import views.ViewFinder

/**
 * Fragment that builds its Hilt component and context wrapper itself. Both onAttach overloads run
 * the same setup, which is safe to repeat because each step is guarded.
 */
class ManageSubscriptionFragment : Fragment(2131558519), ComponentProvider {

    var componentManager: i? = null
    var hiltContextReady = false
    var injected = false

    @Volatile
    var generatedComponentManager: g_2? = null
    val componentLock = Any()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ensureContextWrapper()
        inject()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val manager = componentManager
        // True on first attach. On a later attach, true only if g_2.b(manager) equals this
        // activity.
        a_2.a(
            manager == null || g_2.b(manager) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        ensureContextWrapper()
        inject()
    }

    override fun generatedComponent(): Any {
        // Double-checked locking. The volatile read skips the lock once the field is set, and the
        // second check inside the lock stops two racing threads from each creating a g_2.
        if (generatedComponentManager == null) {
            synchronized(componentLock) {
                if (generatedComponentManager == null) {
                    generatedComponentManager = g_2(this)
                }
            }
        }

        return generatedComponentManager!!.c()
    }

    override fun getContext(): Context? {
        // With no base context this returns null unless hiltContextReady was set. Otherwise it
        // returns componentManager, never the base context.
        if (super.getContext() == null && !hiltContextReady) {
            return null
        }

        ensureContextWrapper()
        return componentManager
    }

    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory {
        return Utils.createFragmentComponent(this, super.getDefaultViewModelProviderFactory())
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val defaultInflater = super.onGetLayoutInflater(savedInstanceState)
        // The inflater is cloned with a context built from it and this fragment, so views inflated
        // here see that context instead of the host's.
        return defaultInflater.cloneInContext(i(defaultInflater, this))
    }

    lateinit var binding: ManageSubscriptionBinding

    lateinit var navController: Navigator

    lateinit var dependencies: AnalyticsManager

    var helper: SubscriptionCancelSheet? = null

    val manageSubViewModel: ManageSubViewModel by viewModels()
    val homeViewModel: HomeViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Looks up the layout's views; a missing one is reported by its resource name
        var missingId = 2131361929
        val backView = ViewFinder.findChildViewById(2131361929, view) as ImageView?
        if (backView != null) {
            missingId = 2131362293
            if ((ViewFinder.findChildViewById(2131362293, view) as FrameLayout?) != null) {
                missingId = 2131362834
                val subLayout = ViewFinder.findChildViewById(2131362834, view) as LinearLayout?
                if (subLayout != null) {
                    missingId = 2131363189
                    val cancelView = ViewFinder.findChildViewById(2131363189, view) as TextView?
                    if (cancelView != null) {
                        missingId = 2131363202
                        val unsubView = ViewFinder.findChildViewById(2131363202, view) as TextView?
                        if (unsubView != null) {
                            binding = ManageSubscriptionBinding(view as RelativeLayout, backView, subLayout, cancelView, unsubView, 2)
                            navController = a_2.e(this)

                            // Tied to viewLifecycleOwner so these observers stop with the view and
                            // are not stacked when the view is recreated.
                            manageSubViewModel.loading.observe(viewLifecycleOwner, ObserverAdapter(ManageSubscriptionStateHandler(this, 0), 19))
                            manageSubViewModel.plan.observe(viewLifecycleOwner, ObserverAdapter(ManageSubscriptionStateHandler(this, 1), 19))

                            (binding.back as ImageView).setOnClickListener(ManageSubscriptionClickListener(this, 0))

                            (binding.btnUnsub as TextView).setOnClickListener(ManageSubscriptionClickListener(this, 1))

                            // Replaces any callback already on the activity-scoped view model, so
                            // the latest view of this fragment owns it.
                            homeViewModel.userPhotos = FragmentCallback(this, 19)

                            // Without own info, the cancel button keeps its layout default and
                            // gets no listener, while back and unsubscribe are already wired.
                            val ownInfo = homeViewModel.ownInfo2 ?: run {
                                Log.e("ManageSubscriptionFragment", "ownInfo is null")
                                return
                            }

                            val phonepeCancelText = ownInfo.phonepe_cancel_text
                            val phonepeSubId = ownInfo.phonepe_sub_id

                            val btnCancel = binding.btnCancel as TextView
                            // Shown only when both PhonePe fields are non-null and non-empty. The
                            // listener is attached either way, but a GONE view gets no clicks.
                            btnCancel.visibility = if (!phonepeCancelText.isNullOrEmpty() && !phonepeSubId.isNullOrEmpty()) View.VISIBLE else View.GONE
                            btnCancel.setOnClickListener(CancelSubscriptionClickListener(6, this, ownInfo, phonepeCancelText, phonepeSubId))
                            return
                        }
                    }
                }
            }
        }
        // missingId holds the first id whose lookup failed.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    fun ensureContextWrapper() {
        // Runs once, so later calls keep the first wrapper and the hiltContextReady value computed
        // with it.
        if (componentManager == null) {
            val context = super.getContext()
            componentManager = i(context, this)
            hiltContextReady = ContextFix.isDisabled(super.getContext())
        }
    }

    // Pulls the dependencies from the generated component once
    fun inject() {
        if (!injected) {
            // The flag is set before the lookup so the second onAttach overload does not inject
            // again.
            injected = true
            val entryPoint = (generatedComponent() as EntryPointHolder) as FragmentComponentImpl
            dependencies = entryPoint.singletonComponent.analyticsManager.get() as AnalyticsManager
            helper = SubscriptionCancelSheet(0)
        }
    }
}
