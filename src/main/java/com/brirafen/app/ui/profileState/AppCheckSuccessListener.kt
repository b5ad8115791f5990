/*
 * Handles the photo review screen's multi-permission request result. When every requested
 * permission is granted it navigates to selfie verification. Otherwise it clears the fragment's
 * request flag and reuses the fragment's shared bottom dialog to explain the denial.
 */
package com.brirafen.app.ui.profileState

import androidx.activity.result.ActivityResultCallback
import app.chat.AppUtils
import directions.AllPermissionsGivenDirections

/**
 * Camera/photo permission result of the photo review screen (kind 11): all granted goes on to the
 * selfie; otherwise the user is told why they are needed and is not asked again this visit.
 */
class AppCheckSuccessListener(
    private val fragment: ImageInappropriateFragment,
    private val kind: Int
) : ActivityResultCallback<Any> {
    override fun onActivityResult(result: Any) {
        // The result must be a permission-to-granted map, and any other type throws
        // ClassCastException here.
        val grants = result as Map<*, *>
        // An empty map counts as denied, because all() over no values would be true. A map such as
        // {CAMERA=true, READ_MEDIA_IMAGES=false} also goes to the dialog.
        if (grants.isNotEmpty() && grants.values.all { it == true }) {
            fragment.navController.navigate(AllPermissionsGivenDirections(true))
        } else {
            fragment.shouldRequestPermissions = false
            fragment.genericBottomDialog.apply {
                title = "Permission needed"
                message = "Camera and photo access are needed to take your selfie. You can allow them in Settings."
                buttonText = "Okay"
                // Clearing onButtonClick means Okay runs no action left on this shared dialog by
                // an earlier use.
                onButtonClick = null
            }
            AppUtils.showDialogSafely(fragment.genericBottomDialog, fragment.childFragmentManager, "PermissionDialog")
        }
    }
}
