/*
 * Returns the host activity's default ViewModel factory. requireActivity makes this fail with
 * IllegalStateException while the fragment is detached.
 */
package com.dranorex.app.ui.home

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ProfileViewModelFactoryProducer(private val fragment: Fragment): Function0<ViewModelProvider.Factory> {
    override  operator fun invoke(): ViewModelProvider.Factory =
        fragment.requireActivity().defaultViewModelProviderFactory
}
