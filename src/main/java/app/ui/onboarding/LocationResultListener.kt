/*
 * Reacts to location results for BasicInfoFragment. In mode 0 the result value is ignored and the
 * fine-location permission is checked directly: if granted, it sets locationRequested and calls
 * requestLocation, otherwise it clears the flag and hides the location section. In other modes the
 * result is an ActivityResult, where RESULT_OK starts location updates and anything else hides the
 * section. As a failure listener, it launches a resolvable error's resolution through
 * settingsLauncher, and for any other error it hides the section.
 */
package app.ui.onboarding

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.IntentSenderRequest
import app.chat.AppUtils
import com.brirafen.app.ui.onBoarding.BasicInfoFragment
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.OnFailureListener
import androidx.core.content.PermissionChecker

class LocationResultListener(
    val fragment: BasicInfoFragment,
    val mode: Int
) : ActivityResultCallback<Any>, OnFailureListener {
    override fun onActivityResult(result: Any) {
        when (mode) {
            0 -> {
                fragment.run {
                    // Only the first matching branch runs; any state other than granted, including
                    // PermissionChecker's PERMISSION_DENIED_APP_OP, ends with locationRequested
                    // false and the section hidden.
                    when {
                        PermissionChecker.checkSelfPermission(
                            requireContext(),
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED -> {
                            locationRequested = true
                            requestLocation()
                        }
                        PermissionChecker.checkSelfPermission(
                            requireContext(),
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED -> {
                            locationRequested = true
                            requestLocation()
                        }
                        PermissionChecker.checkSelfPermission(
                            requireContext(),
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) == PackageManager.PERMISSION_DENIED -> {
                            locationRequested = false
                            hideLocationSection()
                        }
                        PermissionChecker.checkSelfPermission(
                            requireContext(),
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) == PackageManager.PERMISSION_DENIED -> {
                            locationRequested = false
                            hideLocationSection()
                        }
                        else -> {
                            locationRequested = false
                            hideLocationSection()
                        }
                    }
                }
            }
            else -> {
                // The cast requires a non-zero mode to receive an ActivityResult; any other result
                // type throws ClassCastException.
                if ((result as ActivityResult).resultCode == Activity.RESULT_OK) {
                    fragment.startLocationUpdates()
                } else {
                    fragment.hideLocationSection()
                }
            }
        }
    }

    override fun onFailure(e: Exception) {
        // A ResolvableApiException carries a resolution PendingIntent in its status, which can
        // show the user a prompt to change location settings.
        if (e is ResolvableApiException) {
            try {
                // resolution!! throws if the status has no resolution; that case and any launch
                // failure are caught below, where the exception is recorded and the section is
                // hidden.
                val request = IntentSenderRequest.Builder(
                    e.status.resolution!!.intentSender
                ).setFillInIntent(null)
                    .setFlags(0, 0)
                    .build()
                fragment.settingsLauncher.launch(
                    request
                )
            } catch (ex: Exception) {
                AppUtils.recordException(ex)
                fragment.hideLocationSection()
                Log.e("Location Error", ex.message.toString())
            }
        } else {
            // Any failure that cannot be resolved just removes the location section from the form.
            fragment.hideLocationSection()
        }
    }
}
