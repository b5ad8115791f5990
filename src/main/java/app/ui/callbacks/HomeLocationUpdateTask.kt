/*
 * Sends a new location to the home repository and observes the resulting flow as LiveData on the
 * fragment's view lifecycle, with HomeFragmentCallback handling each result.
 */
package app.ui.callbacks

import android.location.Location
import app.webview.ObserverAdapter
import com.brirafen.app.ui.home.HomeFragment
import androidx.lifecycle.asLiveData

fun updateHomeLocation(fragment: HomeFragment, location: Location) {
    fragment.homeFragmentViewModel.repository.updateLocation(location).asLiveData().observe(fragment.viewLifecycleOwner,
        ObserverAdapter(HomeFragmentCallback(fragment, 11), 5))
}
