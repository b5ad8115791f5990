/*
 * Returns the host activity's default CreationExtras. requireActivity throws IllegalStateException
 * if the fragment is not attached.
 */
package com.dranorex.app.ui.home

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ProfileCreationExtrasProducer(extrasProducer : (() -> Any)?, private val fragment: Fragment): Function0<CreationExtras> {
    override fun invoke(): CreationExtras = fragment.requireActivity().defaultViewModelCreationExtras
}
