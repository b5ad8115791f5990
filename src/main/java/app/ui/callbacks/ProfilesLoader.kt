/*
 * Requests discover profiles from the fragment's repository, sending its pending action records as
 * status_array. The result is observed on the fragment's view lifecycle through a classId 0
 * DiscoverCallback.
 */
package app.ui.callbacks

import androidx.lifecycle.asLiveData
import kotlinx.coroutines.CoroutineScope
import app.webview.ObserverAdapter

class ProfilesLoader(private val fragment: DiscoverFragment, private val requestMore: Boolean) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val map = HashMap<String, Any>()
        map["status_array"] = fragment.pendingActionRecords
        val repository = fragment.discoverViewModel.repository
        val profiles = repository.getProfiles(requestMore, map).asLiveData()
        profiles.observe(fragment.viewLifecycleOwner, ObserverAdapter(DiscoverCallback(fragment, requestMore, 0), 4))
    }
}
