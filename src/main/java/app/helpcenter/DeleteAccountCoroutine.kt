/*
 * Starts account deletion by passing the params to the view model's repository and observing the
 * resulting flow, as LiveData, for the view's lifetime. Each emission reaches
 * DeleteAccountCallback with kind 2, its delete-response branch.
 */
package app.helpcenter

import androidx.lifecycle.asLiveData
import app.webview.ObserverAdapter
import com.brirafen.app.ui.home.menu.DeleteAccountFragment
import com.brirafen.app.viewmodels.DeleteAccountViewModel

fun DeleteAccountCoroutine(fragment:DeleteAccountFragment, it: HashMap<String, String>) {
    val host = fragment
    val value: DeleteAccountViewModel = host.deleteAccountViewModelLazy
    val params = it
    // Each call starts its own request and observer.
    val liveData = value.repository.deleteAccount(params).asLiveData()
    val viewLifecycleOwner = host.viewLifecycleOwner
    val callback = DeleteAccountCallback(host, 2)
    liveData.observe(viewLifecycleOwner, ObserverAdapter(callback, 13))
}
