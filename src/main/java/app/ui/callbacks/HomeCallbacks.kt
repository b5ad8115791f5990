/*
 * Routes location and token results back into the home fragment. One class serves as both an
 * activity-result callback and a task failure listener, and the integer kind fixed at construction
 * decides which branch each call takes. A location permission result either moves on to the
 * settings request or stops updates. A settings resolution result restarts updates only on
 * success. A resolvable settings failure is launched through the fragment's settings launcher, so
 * its outcome returns here as a kind 2 result.
 */
package app.ui.callbacks

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.IntentSenderRequest
import app.chat.AppUtils
import com.brirafen.app.ui.home.HomeFragment
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.common.api.ResolvableApiException
import androidx.core.content.ContextCompat

/**
 * Location permission, location settings and FCM token callbacks of [HomeFragment].
 */
class HomeCallbacks(
    val fragment: HomeFragment,
    val kind: Int,
) : OnFailureListener,
    ActivityResultCallback<Any> {

    /**
     * Kind 2 casts the result to ActivityResult. Every other kind ignores the result value and
     * reads the granted permissions directly from the context, so the cast only runs for kind 2.
     */
    override fun onActivityResult(result: Any) {
        when (kind) {
            2 -> { // location settings resolution result
                val activityResult = result as ActivityResult
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    // Only RESULT_OK starts updates. A cancelled or failed resolution takes no
                    // further action here.
                    fragment.startLocationUpdates()
                }
            }
            else -> { // location permission result
                // Fine or coarse access each lead to the settings request. When neither is
                // granted, each remaining branch stops location updates, so the outcome depends
                // only on whether at least one of the two permissions is granted.
                if (ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    fragment.requestLocationSettings()
                } else if (ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    fragment.requestLocationSettings()
                } else if (ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                    fragment.stopLocationUpdates()
                } else if (ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                    fragment.stopLocationUpdates()
                } else {
                    fragment.stopLocationUpdates()
                }
            }
        }
    }

    override fun onFailure(exception: Exception) {
        when (kind) {
            1 -> { // location settings check failed, try to resolve it
                // Only resolvable failures are acted on. Any other exception with kind 1 ends here
                // with no logging.
                if (exception is ResolvableApiException) {
                    try {
                        val resolvable = exception as ResolvableApiException
                        val intentSenderRequest = IntentSenderRequest.Builder(resolvable.resolution.intentSender).build()
                        // Errors thrown while building the request or launching it are recorded
                        // and logged rather than rethrown.
                        fragment.settingsLauncher.launch(intentSenderRequest)
                    } catch (t: Exception) {
                        AppUtils.recordException(t)
                        Log.e("Location Error", t.message.toString())
                    }
                }
            }
            else -> { // FCM token request failed
                // Every kind other than 1 reaches this branch and logs the token error event.
                fragment.eventLogger.logEvent("FCM_TOKEN_ERROR")
            }
        }
    }
}
