/*
 * Handles two menu results, chosen by action. Action 0 opens a tab once the subscription data is
 * cached; any other action sets the fragment's isInteractable flag.
 */
package app.ui.callbacks

import androidx.lifecycle.asLiveData
import app.chat.AppUtils
import app.dialogs.ResponseObserver

class MenuCallback(val fragment: MenuFragment, val action: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when(action) {
            0 -> {
                // The casts throw ClassCastException unless p1 is an Int here and a Boolean in the
                // other branch.
                val isPacks = p1 as Int
                println(isPacks)
                if (fragment.homeViewModel.subscriptionAndNotes == null) {
                    // On a cache miss, ResponseObserver receives isPacks along with the fetch
                    // result.
                    val params = hashMapOf("device_locale" to AppUtils.getDeviceLocale(fragment.requireContext()))
                    fragment.menuViewModel.repository.getSubscriptionAndNote(params).asLiveData()
                        .observe(fragment.viewLifecycleOwner, ResponseObserver(isPacks, 1, fragment))
                } else {
                    fragment.navigateToTab(isPacks)
                }
            }
            else -> {
                val interactable = p1 as Boolean
                fragment.isInteractable = interactable
            }
        }
    }
}
