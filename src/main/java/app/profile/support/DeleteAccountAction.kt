/*
 * Requests account deletion with an empty parameter map and routes the result to the fragment's
 * callback with code 7, observed only while the fragment's view is alive.
 */
package app.profile.support

import androidx.lifecycle.asLiveData
import app.ui.onboarding.CallbackObserver
import com.brirafen.app.ui.profileState.ImageInappropriateFragment

class DeleteAccountAction(private val fragment: ImageInappropriateFragment) {
    fun run() {
        val params = HashMap<String, String>()
        fragment.imageInappropriateViewModel.repository.deleteAccount(params).asLiveData().observe(
            fragment.viewLifecycleOwner,
            CallbackObserver(ImageInappropriateCallback(fragment, 7))
        )
    }
}
