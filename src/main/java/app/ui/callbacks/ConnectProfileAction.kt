/*
 * Runs as a suspend function over a coroutine scope: it sends the profile connect request through
 * the fragment's repository and observes the resulting flow, as LiveData, only while the
 * fragment's view lifecycle lasts.
 */
package app.ui.callbacks

import kotlinx.coroutines.CoroutineScope
import androidx.lifecycle.asLiveData
import app.webview.ObserverAdapter
import app.webview.ResponseCallback
import com.brirafen.app.ui.home.ViewProfileFragment

class ConnectProfileAction(
    private val fragment: ViewProfileFragment,
    private val params: HashMap<String, *>,
    private val source: String,
    private val continuation: Any? = null
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.profileViewModel.repository.connectProfile(params as HashMap<String, String>).asLiveData().observe(
            fragment.viewLifecycleOwner,
            ObserverAdapter(ResponseCallback(5, fragment, source), 11)
        )
    }
}
