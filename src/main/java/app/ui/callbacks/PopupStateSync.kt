/*
 * Sends the popup state update through the discover view model's repository and observes the
 * result on the dialog's view lifecycle, with a ChatCallback built from the state value wrapped as
 * the observer.
 */
package app.ui.callbacks

import androidx.lifecycle.asLiveData
import app.dialogs.EventPopupDialog
import app.webview.ObserverAdapter
import java.util.HashMap

fun popupStateSync(
    fragment: DiscoverFragment,
    params: HashMap<String, String>,
    dialog: EventPopupDialog,
    stateValue: String
) {
    val vm = fragment.discoverViewModel
    val updated = vm.repository.updateDisplayPopupState(params).asLiveData()
    val owner = dialog.viewLifecycleOwner
    
    val callback = ChatCallback(dialog, stateValue, fragment)
    
    val observer = ObserverAdapter(callback, 4)
    updated.observe(owner, observer)
}
