/*
 * Sends the connect-profile request with the given parameters and observes its result through
 * ReportResultCallback with index 1, bound to the fragment's view lifecycle.
 */
package app.ui.callbacks

import androidx.lifecycle.asLiveData
import java.util.HashMap

class ConnectProfileJob(
    private val fragment: DiscoverFragment,
    private val params: HashMap<String, String>,
    private val profileId: String
) {
    fun run() {
        fragment.discoverViewModel.repository.connectProfile(params).asLiveData().observe(
            fragment.viewLifecycleOwner, ReportResultCallback(fragment, profileId, 1)
        )
    }
}
