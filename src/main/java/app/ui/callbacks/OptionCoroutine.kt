/*
 * Passes a profile through the view model and reports each emitted result while the fragment's
 * view lives.
 */
package app.ui.callbacks

import androidx.lifecycle.asLiveData
import java.util.HashMap

fun optionCoroutine(fragment: DiscoverFragment, extras: HashMap<String, String>, action: String){
	fragment.discoverViewModel.passProfile(extras).asLiveData().observe(fragment.viewLifecycleOwner, ReportResultCallback(fragment, action, 2))
}
