package app.ui.callbacks

import android.location.Location
import androidx.lifecycle.d0_2
import app.webview.ObserverAdapter
import com.brirafen.app.ui.home.HomeFragment

/**
 * The response goes to HomeFragmentCallback type 11.
 */
fun updateHomeLocation(fragment: HomeFragment, location: Location) {
    d0_2.a(fragment.homeFragmentViewModel.repository.updateLocation(location)).e(fragment.viewLifecycleOwner,
        ObserverAdapter(HomeFragmentCallback(fragment, 11), 5))
}
