/*
 * Reacts to a multi-permission request from the chat screen by checking the permissions again
 * itself, then either starting the call or showing the permission dialog. It also acts as a
 * failure listener that logs a token error event.
 */
package app.ui.callbacks

import android.Manifest
import android.content.pm.PackageManager

import androidx.activity.result.ActivityResultCallback
import androidx.core.content.ContextCompat

import com.brirafen.app.ui.home.ChatFragment
import com.google.android.gms.tasks.OnFailureListener

class PermissionResultHandler(
    private val fragment: ChatFragment,
) : ActivityResultCallback<Map<String, Boolean>>, OnFailureListener {
    override fun onActivityResult(result: Map<String, Boolean>) {
        // This app flavour needs the camera as well as the microphone
        if (fragment.appInfo.getAppName() == "Neetho") {
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                // The pending flag is set before startCall so that it is already in place when the
                // call starts.
                fragment.hasPendingAction = true
                fragment.startCall()
            } else {
                fragment.showPermissionDialog()
            }
        } else {
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                fragment.hasPendingAction = true
                fragment.startCall()
            } else {
                fragment.showPermissionDialog()
            }
        }
    }

    override fun onFailure(exception: Exception) {
        fragment.eventLogger.logEvent("FCM_TOKEN_ERROR")
    }
}
