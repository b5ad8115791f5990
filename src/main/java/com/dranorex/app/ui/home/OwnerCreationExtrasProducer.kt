/*
 * Supplies CreationExtras from a ViewModelStoreOwner that is resolved lazily. If the owner
 * provides a default ViewModel factory, its default creation extras are returned; otherwise
 * CreationExtras.Empty is returned.
 */
package com.dranorex.app.ui.home

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class OwnerCreationExtrasProducer(extrasProducer : (() -> Any)?, private val owner: Lazy<ViewModelStoreOwner>): Function0<CreationExtras> {
    override operator  fun invoke(): CreationExtras {
        // Reading value forces the Lazy, so the owner is resolved only when extras are first
        // requested.
        val storeOwner = owner.value
        return if (storeOwner is HasDefaultViewModelProviderFactory) {
            storeOwner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    }
}
