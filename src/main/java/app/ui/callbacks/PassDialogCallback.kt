/*
 * Button action for dialogs on the profile screen, chosen by type. Types 0 and 6 open the detail
 * view. Type 1 and any unlisted type show the block dialog. Type 2 reports and blocks the profile
 * by its ref. Types 3 to 5 first store a flag saying that explainer was seen, then send a like,
 * accept the invitation, or pass the profile.
 */
package app.ui.callbacks

import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.ui.home.ViewProfileFragment
import app.webview.ObserverAdapter
import androidx.lifecycle.asLiveData

class PassDialogCallback(private val fragment: ViewProfileFragment, private val type: Int) : (() -> Unit) {
    override fun invoke() {
        when (type) {
            0 -> fragment.navigateToDetail()
            1 -> fragment.showBlockDialog()
            2 -> {
                val profileRef = fragment.profile.general_information.ref
                val params = hashMapOf("ref" to profileRef)
                // The report's result is observed on the view lifecycle and handled by
                // ViewProfileObserver type 7.
                fragment.profileViewModel.repository.reportBlockProfile(params).asLiveData()
                    .observe(fragment.viewLifecycleOwner, ObserverAdapter(ViewProfileObserver(fragment, 7), 11))
            }
            3 -> {
                // The flag is saved before the request, so checkLikeStatus sends likes directly
                // from then on and skips the explainer.
                fragment.dataStore.setValue(DataStore.HAS_SENT_LIKE, true)
                fragment.sendRefRequest(fragment.profile.general_information.ref)
            }
            4 -> {
                fragment.dataStore.setValue(DataStore.HAS_ACCEPT_NOTE, true)
                fragment.acceptInvitation()
            }
            5 -> {
                fragment.dataStore.setValue(DataStore.HAS_VIEW_SENT_PASS, true)
                fragment.passProfile()
            }
            6 -> fragment.navigateToDetail()
            else -> fragment.showBlockDialog()
        }
    }
}
