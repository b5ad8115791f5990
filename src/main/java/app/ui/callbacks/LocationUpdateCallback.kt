/*
 * Location callback shared by two screens and chosen by type: 0 serves HomeFragment and any other
 * value serves BasicInfoFragment. Each branch takes the newest location from the batch, removes
 * the fragment's stored callback so no more updates arrive, and then passes the location to that
 * screen's repository. The fragment is cast to the expected class, so a mismatched type and
 * fragment throws ClassCastException.
 */
package app.ui.callbacks

import android.location.Location
import androidx.fragment.app.Fragment
import app.chat.AppUtils
import app.webview.ObserverAdapter
import app.webview.ResponseCallback
import com.brirafen.app.ui.home.HomeFragment
import com.brirafen.app.ui.onBoarding.BasicInfoFragment
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult

import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope

class LocationUpdateCallback(private val fragment: Fragment, private val type: Int) : LocationCallback() {
    override fun onLocationResult(locationResult: LocationResult) {
        when (type) {
            0 -> {
                // The batch is ignored when it holds no locations or when locationUpdatesRequested
                // is already true.
                if (locationResult.locations.isNotEmpty() && !(fragment as HomeFragment).locationUpdatesRequested) {
                    val latestLocation = locationResult.locations.lastOrNull()
                    if (latestLocation != null) {
                        fragment.mLocationCallback?.let { fragment.fusedLocationClient.removeLocationUpdates(it); fragment.mLocationCallback = null }
                        fragment.mLocationCallback?.let { fragment.fusedLocationClient.removeLocationUpdates(it); fragment.mLocationCallback = null }
                        // launchWhenCreated holds the upload until the fragment's lifecycle is at
                        // least CREATED.
                        fragment.lifecycleScope.launchWhenCreated { updateHomeLocation(fragment, latestLocation) }
                    }
                }
            }
            else -> {
                val targetFrag = fragment as BasicInfoFragment
                // An empty batch hides the location section instead of leaving it waiting for a
                // result.
                if (locationResult.locations.isEmpty()) {
                    targetFrag.hideLocationSection()
                } else {
                    val result = locationResult.locations.lastOrNull()
                    if (result != null) {
                        // Removing and nulling the stored callback makes this the only batch
                        // handled; after this, a later run finds the field null and skips removal.
                        targetFrag.locationCallback?.let { targetFrag.fusedLocationClient.removeLocationUpdates(it); targetFrag.locationCallback = null }
                        // viewLifecycleOwner throws when the fragment has no view, so the failure
                        // is reported to AppUtils and printed instead of crashing the callback.
                        try {
                            val owner = targetFrag.viewLifecycleOwner
                            targetFrag.onboardingViewModel.repository.getFormattedLocation(result).asLiveData()
                                .observe(owner, ObserverAdapter(ResponseCallback(19, targetFrag, result), 29))
                        } catch (e: Exception) {
                            AppUtils.recordException(e)
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }
}
