/*
 * Scopes ViewModels to the host activity by returning its ViewModelStore. requireActivity throws
 * when the fragment is not attached.
 */
package com.dranorex.app.ui.home

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ProfileViewModelStoreProducer(private val fragment: Fragment): Function0<ViewModelStore>  {
        override operator fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
