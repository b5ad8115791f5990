/*
 * Routes clicks on the verification screen by subType. Values 0 and 3 move to the next step while
 * navigation is enabled; 1, 5 and any other value go back. Value 2 checks camera permissions, plus
 * storage on older releases, before moving on. Value 4 starts the selfie upload, whose results go
 * to a subType 1 VerificationResultHandler; that handler later chains a subType 2 handler for the
 * verify call.
 */
package verification

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.asLiveData
import com.brirafen.app.ui.verification.VerificationFragment
import app.chat.AppUtils.disableViewBriefly

class VerificationClickListener(val fragment: VerificationFragment, private val subType : Int): View.OnClickListener{
    override fun onClick(v: View?) {
        when(subType) {
            0 -> if (fragment.navigationEnabled) fragment.navigateToNext()
            1 -> fragment.navController.navigateUp()
            2 -> {
                disableViewBriefly(v!!)
                // A grant already remembered on the fragment skips the permission check entirely.
                if (fragment.cameraPermissionGranted) {
                    fragment.navigateToNext()
                } else {
                    val build = Build.VERSION.SDK_INT
                    // Below API 29, writing external storage also needs a runtime grant, so it
                    // joins the list checked below.
                    if (build < 29) fragment.requiredPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    // all() is true only when every listed permission is granted; an empty list
                    // counts as granted.
                    val isGranted = fragment.requiredPermissions.all { permission ->
                        ContextCompat.checkSelfPermission(fragment.requireContext(), permission) == PackageManager.PERMISSION_GRANTED
                    }
                    if (!isGranted) {
                        fragment.cameraPermissionGranted = false
                        // Request code 0 identifies this request to the fragment's permission
                        // result callback, and this click does not navigate.
                        fragment.requestPermissions(fragment.requiredPermissions.toTypedArray(), 0)
                    } else {
                        fragment.cameraPermissionGranted = true
                        fragment.navigateToNext()
                    }
                }
            }
            3 -> {
                if (fragment.navigationEnabled) {
                    fragment.navigateToNext()
                }
            }
            4 -> {
                // The header shows only the progress layout while the upload runs.
                if (fragment.navigationEnabled) fragment.binding!!.let {
                    it.headerBinding.progressLayout.visibility = View.VISIBLE
                    it.headerBinding.instructionsLayout.visibility = View.GONE
                    it.headerBinding.successLayout.visibility = View.GONE
                    it.headerBinding.failureLayout.visibility = View.GONE
                    println(fragment.homeViewModel.selfieFile)
                    if (fragment.binding != null) {
                        val resultHandler = VerificationResultHandler(fragment, 1)
                        // The upload flow is observed as LiveData tied to the view lifecycle, so
                        // emissions stop once the view is destroyed. Every emission, including
                        // Loading and Error, reaches the handler.
                        fragment.selfieViewModel.value.selfieImageUpload(fragment.requireContext(), Uri.fromFile(fragment.homeViewModel.selfieFile!!), fragment.homeViewModel.uploadEnabled, "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER").asLiveData().observe(fragment.viewLifecycleOwner) { result -> resultHandler(result) }
                    }
                }
                }
            5 -> fragment.navController.navigateUp()
            else -> fragment.navController.navigateUp()
        }
    }
}
