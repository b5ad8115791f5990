/*
 * Shows a camera preview with cancel and capture buttons. onViewCreated looks up the three
 * required views and builds the binding from them. It then requests the process camera provider
 * asynchronously and, once it is ready, runs CameraStateCallback with this fragment and the
 * provider on the main thread. The two click listeners also receive this fragment, so they can
 * reach its public binding and cameraProvider fields. onResume dereferences binding, so it relies
 * on onViewCreated having run and onDestroyView not yet having cleared it.
 */
package com.dranorex.app.ui.home

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import app.shared.main.binding.GetVerifiedBinding
import app.shared.main.ui.home.BaseFragment
import app.shared.main.ui.home.CameraStateCallback
import app.shared.main.ui.home.CancelClickListener
import app.shared.main.ui.home.CaptureClickListener
import app.shared.main.ui.home.GetVerifiedArgs
import com.dranorex.app.R
import com.dranorex.app.viewmodels.HomeViewModel
import d.e.b.y1

class GetVerifiedFragment : BaseFragment(R.layout.get_verified_fragment) {
    /**
     * Set in onViewCreated and nulled in onDestroyView; the binding!! calls throw if they run
     * outside that window.
     */
    var binding: GetVerifiedBinding? = null
    var cameraProvider: y1? = null

    override fun onDestroyView() {
        // Dropping the binding lets the destroyed view hierarchy be released while the fragment
        // instance itself lives on.
        super.onDestroyView()
        binding = null
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
    private val navArgs: GetVerifiedArgs by navArgs()

    /**
     * Scoped to the activity, so the same instance is shared with other fragments in that
     * activity.
     */
    private val homeViewModel: HomeViewModel by activityViewModels()

    override fun onResume() {
        super.onResume()
        // The status bar is set to white, so its icons are switched to the dark variant to stay
        // visible.
        WindowInsetsControllerCompat(requireActivity().window, binding!!.root).isAppearanceLightStatusBars = true
        requireActivity().window.statusBarColor = ResourcesCompat.getColor(resources, R.color.white, null)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Binds the layout views, reporting the first one that is missing
        var id = R.id.camera_preview
        val cameraPreview = view.findViewById<PreviewView>(R.id.camera_preview)
        if (cameraPreview != null) {
            id = R.id.cancel_button
            val cancelButton = view.findViewById<Button>(R.id.cancel_button)
            if (cancelButton != null) {
                id = R.id.capture_button
                val captureButton = view.findViewById<Button>(R.id.capture_button)
                if (captureButton != null) {
                    // The root must be a LinearLayout; any other root type makes this cast throw
                    // ClassCastException.
                    binding = GetVerifiedBinding(view as LinearLayout, cameraPreview, cancelButton, captureButton)
                    val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
                    // The listener runs on the main executor only after the future completes, so
                    // get() returns at once instead of blocking.
                    cameraProviderFuture.addListener(Runnable { CameraStateCallback(this, cameraProviderFuture.get()).run() }, ContextCompat.getMainExecutor(requireContext()))
                    binding!!.cancelButton.setOnClickListener(CancelClickListener(this))
                    binding!!.captureButton.setOnClickListener(CaptureClickListener(this))
                    // Returning here skips the exception, which is reached only when a lookup
                    // returned null.
                    return
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
