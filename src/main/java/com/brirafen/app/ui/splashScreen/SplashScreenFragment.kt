/*
 * Wires this fragment into Hilt by hand: attaching builds a context wrapper around the host
 * context and fetches the fragment's generated component once, guarded by the injected flag.
 * generatedComponent lazily creates a single FragmentComponentManager under a lock, and
 * getContext, onGetLayoutInflater and the view-model factory all hand out objects tied to that
 * component.
 */
package com.brirafen.app.ui.splashScreen

import com.brirafen.app.R
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import dagger.hilt.internal.Preconditions
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import app.ui.splash.SplashFragmentInjector as SplashScreenFragmentGeneratedInjector

/**
 * onAttach(Context) and onAttach(Activity) may both run on one attach, so each one initializes the
 * wrapper and fetches the component only when earlier work has not already done it.
 */
class SplashScreenFragment : Fragment(R.layout.splash_screen_fragment), GeneratedComponentManager<Any> {
    var componentContext: ContextWrapper? = null
    var disableGetContextFix = false

    /**
     * Volatile, so a thread reading it outside the lock sees a manager that was fully built inside
     * the lock.
     */
    @Volatile
    var componentManager: FragmentComponentManager? = null
    val componentManagerLock = Any()
    var injected = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initializeComponentContext()
        if (!injected) {
            injected = true
            generatedComponent() as SplashScreenFragmentGeneratedInjector
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val context = componentContext
        // Once a wrapper exists, a second attach must come from the same activity; a different one
        // makes checkState throw.
        Preconditions.checkState(
            context == null || FragmentComponentManager.findActivity(context) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        initializeComponentContext()
        if (!injected) {
            injected = true
            generatedComponent() as SplashScreenFragmentGeneratedInjector
        }
    }

    override fun generatedComponent(): Any {
        // Double-checked locking: the common path skips the lock, and the second check stops two
        // racing threads from each building a manager.
        if (componentManager == null) {
            synchronized(componentManagerLock) {
                if (componentManager == null) {
                    componentManager = FragmentComponentManager(this)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }

    // Returns the wrapped context so injected views see the fragment's component.
    override fun getContext(): Context? {
        // With no host context this returns null, unless the flag read in
        // initializeComponentContext has turned that behaviour off.
        if (super.getContext() == null && !disableGetContextFix) {
            return null
        }
        initializeComponentContext()
        return componentContext
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        // Cloning the inflater with the wrapper means views inflated by this fragment get the
        // component's context rather than the bare host one.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this))
    }

    fun initializeComponentContext() {
        // Runs only on first use, so the wrapper and the flag are read once and then reused.
        if (componentContext == null) {
            val context = super.getContext()
            componentContext = FragmentComponentManager.createContextWrapper(context, this)
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext()!!)
        }
    }
}
