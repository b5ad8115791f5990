/*
 * Shows a front-camera preview with cancel and capture buttons. onViewCreated looks up the three
 * views by id and throws naming the first one it cannot find; otherwise it builds the binding and
 * asks for the process camera provider. When the provider future completes on the main thread, a
 * Preview and an ImageCapture are bound to the view's lifecycle, and only then is imageCapture
 * set. Cancel navigates up, and capture takes an in-memory picture. onResume styles the status bar
 * through the binding's root, which is cleared again in onDestroyView.
 */
package com.brirafen.app.ui.home

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.brirafen.app.R
import com.brirafen.app.viewmodels.HomeViewModel
import dagger.hilt.android.AndroidEntryPoint
import androidx.viewbinding.ViewBindings

@AndroidEntryPoint
class GetVerifiedFragment : Fragment(R.layout._get_verified_reason_list_tpl) {

    /**
     * Set only when all three views are found and cleared in onDestroyView; onResume dereferences
     * it with !!, so it depends on onViewCreated having completed first.
     */
    private var binding: GetVerifiedBinding? = null
    /**
     * Null until the camera provider listener runs, so because of the safe call, a capture tap
     * before then does nothing.
     */
    var imageCapture: ImageCapture? = null
    private val homeViewModel by activityViewModels<HomeViewModel>()

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()

        val window = requireActivity().window
        // A light status-bar appearance means dark icons, which sit over the blue bar colour set
        // on the next line.
        WindowInsetsControllerCompat(window, binding!!.root).isAppearanceLightStatusBars = true

        requireActivity().window.statusBarColor =
            ResourcesCompat.getColor(resources, R.color.new_primary_blue_color, null)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Look up the layout's views; the id of the first missing one is reported
        var missingId = R.id.camera_preview
        val previewView = ViewBindings.findChildViewById<View>(view, R.id.camera_preview) as PreviewView?
        if (previewView != null) {
            missingId = R.id.cancel_button
            val cancelButton = ViewBindings.findChildViewById<View>(view, R.id.cancel_button) as Button?
            if (cancelButton != null) {
                missingId = R.id.capture_button
                val captureButton = ViewBindings.findChildViewById<View>(view, R.id.capture_button) as Button?
                if (captureButton != null) {
                    // The root is cast to LinearLayout, so a layout with a different root type
                    // fails here with a ClassCastException. If capture_button were missing,
                    // missingId would already hold capture_button, and the exception below would
                    // name it.
                    binding = GetVerifiedBinding(view as LinearLayout, previewView, cancelButton, captureButton)

                    // getInstance returns a future, so camera setup happens later in the listener
                    // on the main executor, not during this call.
                    val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())

                    cameraProviderFuture.addListener(
                        {
                            // The listener runs only after the future completes, so get() returns
                            // at once here; a failed future would throw from this call instead.
                            val cameraProvider = cameraProviderFuture.get()
                            val preview = Preview.Builder().build()
                            preview.setSurfaceProvider(previewView.surfaceProvider)
                            val capture = ImageCapture.Builder().build()
                            imageCapture = capture
                            // The provider is shared across the process, so any earlier use cases
                            // are cleared before this view's preview and capture are bound.
                            cameraProvider.unbindAll()
                            // Binding to viewLifecycleOwner rather than the fragment lets the
                            // camera close when the view is destroyed, even while the fragment
                            // itself lives on.
                            cameraProvider.bindToLifecycle(
                                viewLifecycleOwner,
                                CameraSelector.DEFAULT_FRONT_CAMERA,
                                preview,
                                capture
                            )
                        },
                        ContextCompat.getMainExecutor(requireContext())
                    )

                    (binding!!.cancelButton as Button)
                        .setOnClickListener {
                            findNavController().navigateUp()
                        }
                    (binding!!.captureButton as Button).setOnClickListener {
                        imageCapture?.takePicture(
                            ContextCompat.getMainExecutor(requireContext()),
                            object : ImageCapture.OnImageCapturedCallback() {
                                override fun onCaptureSuccess(image: ImageProxy) {
                                    // The ImageProxy must be closed to release its buffer back to
                                    // ImageCapture.
                                    image.close()
                                }
                            }
                        )
                    }
                    // Returning here skips the throw below, which is reached only when a lookup
                    // failed.
                    return
                }
            }
        }
        // getResourceName gives the full "package:type/name" form of the id that was missing.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

}
