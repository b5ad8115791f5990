package app.ui.callbacks

import app.dialogs.EventPopupDialog
import app.webview.ObserverAdapter
import java.util.HashMap

/**
 * Sends params as the popup display state and observes the result for as long as the dialog's view
 * lives.
 */
fun popupStateSync(
    fragment: DiscoverFragment,
    params: HashMap<String, String>,
    dialog: EventPopupDialog,
    stateValue: String
) {
    val vm = fragment.discoverViewModel
    val updated = androidx.lifecycle.d0_2.a(vm.repository.updateDisplayPopupState(params))
    val owner = dialog.viewLifecycleOwner
    
    val callback = ChannelGroupCallback(dialog, stateValue, fragment)
    
    val observer = ObserverAdapter(callback, 4)
    updated.e(owner, observer)
}
