/*
 * Returns the ViewModelStore of a lazily resolved owner, so ViewModels created with it are scoped
 * to that owner.
 */
package com.dranorex.app.ui.home

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerViewModelStoreProducer(private val owner: Lazy<ViewModelStoreOwner>): Function0<ViewModelStore> {
    override  operator fun invoke(): ViewModelStore =
        owner.value.viewModelStore
}
