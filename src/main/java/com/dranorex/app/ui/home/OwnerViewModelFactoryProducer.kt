/*
 * Picks the ViewModel factory for a lazily resolved owner. It uses the owner's own default factory
 * when the owner offers one, and otherwise falls back to the fragment's default factory.
 */
package com.dranorex.app.ui.home

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class OwnerViewModelFactoryProducer(private val fragment: Fragment,private val owner: Lazy<ViewModelStoreOwner>):Function0<ViewModelProvider.Factory>{
    override operator fun invoke(): ViewModelProvider.Factory {
        // The owner is read on each invoke, and the first read triggers resolution of the Lazy.
        val storeOwner = owner.value
        return if (storeOwner is HasDefaultViewModelProviderFactory) {
            storeOwner.defaultViewModelProviderFactory
        } else {
            (fragment.defaultViewModelProviderFactory)
        }
    }
}
