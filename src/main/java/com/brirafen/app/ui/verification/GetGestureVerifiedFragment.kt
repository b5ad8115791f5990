/*
 * Shows a live front-camera preview beside an image loaded from the activity-scoped HomeViewModel,
 * with capture and cancel buttons handled by GestureClickListener. onViewCreated builds the
 * binding by hand, then waits for the camera provider and binds a Preview and an ImageCapture use
 * case to the view lifecycle, keeping the capture use case in imageCapture. onResume sets a black
 * status bar with light icons, and onDestroyView restores a white one with dark icons before
 * dropping the binding.
 */
package com.brirafen.app.ui.verification

import com.brirafen.app.R
import androidx.camera.core.ImageCapture
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import bindings.FragmentGestureBinding
import com.brirafen.app.viewmodels.HomeViewModel
import com.google.android.material.imageview.ShapeableImageView
import com.squareup.picasso.Picasso
import verification.GestureClickListener

class GetGestureVerifiedFragment : Fragment(R.layout.get_gesture_verified_fragment) {

    private var _binding: FragmentGestureBinding? = null
    /**
     * Throws if read before onViewCreated assigns _binding or after onDestroyView clears it.
     */
    private val binding get() = _binding!!

    /**
     * Stays null until the camera provider listener runs, and stays null for good if the view is
     * destroyed before that happens.
     */
    var imageCapture: ImageCapture? = null

    val viewModel: HomeViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Bind views; every required view must be present in the layout
        fun <T : View> bindView(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val previewView = bindView<PreviewView>(R.id.previewView)
        val captureButton = bindView<ImageView>(R.id.captureButton)
        val cancelButton = bindView<ImageView>(2131362005)
        val image = bindView<ShapeableImageView>(R.id.image)
        bindView<ConstraintLayout>(2131362432)
        // The cast requires the layout root to be a ConstraintLayout. Lookups whose results are
        // discarded, such as the one above, only make sure those views exist.
        _binding = FragmentGestureBinding(view as ConstraintLayout, previewView, captureButton, cancelButton, image)
        findNavController()

        // Image loading
        Picasso.get()
            .load(viewModel.deviceToken)
            .fit()
            .centerCrop()
            .placeholder(2131231167)
            .into(binding.image)

        // Capture button
        binding.captureButton.setOnClickListener(GestureClickListener(this, 1))
        // The provider arrives as a future, and the listener runs on the main executor, so it
        // touches views and the lifecycle owner on the main thread.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()
            // If the view was destroyed before the provider resolved, nothing is bound.
            val currentBinding = _binding ?: return@addListener
            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(currentBinding.previewView.surfaceProvider)
            val capture = ImageCapture.Builder().build()
            imageCapture = capture
            // unbindAll removes use cases from an earlier view, so this binding replaces them
            // instead of adding to them. Tying them to viewLifecycleOwner stops the camera when
            // the view goes away.
            cameraProvider.unbindAll()
            cameraProvider.bindToLifecycle(viewLifecycleOwner, CameraSelector.DEFAULT_FRONT_CAMERA, preview, capture)
        }, ContextCompat.getMainExecutor(requireContext()))

        // Cancel button
        binding.cancelButton.setOnClickListener(GestureClickListener(this, 0))

        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()

        val window = requireActivity().window
        val insetsController = WindowCompat.getInsetsController(window, binding.root)
        insetsController.isAppearanceLightStatusBars = false

        requireActivity().window.statusBarColor = ResourcesCompat.getColor(resources, R.color.black, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Reset status bar
        val window = requireActivity().window
        // binding is still set at this point because _binding is cleared only afterwards.
        // Reordering these steps would make this read throw.
        val insetsController = WindowCompat.getInsetsController(window, binding.root)
        insetsController.isAppearanceLightStatusBars = true
        requireActivity().window.statusBarColor = ResourcesCompat.getColor(resources, R.color.white, null)
        _binding = null
    }
}
