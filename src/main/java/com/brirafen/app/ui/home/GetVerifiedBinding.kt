/*
 * Holds the verification camera screen's preview and its cancel and capture buttons, all found by
 * the caller; getRoot returns the linear-layout root.
 */
package com.brirafen.app.ui.home

import android.widget.Button
import android.widget.LinearLayout
import androidx.camera.view.PreviewView
import androidx.viewbinding.ViewBinding

/** Binding of the get-verified camera screen: front preview, cancel and capture. */
class GetVerifiedBinding(
    private val rootView: LinearLayout,
    val previewView: PreviewView,
    val cancelButton: Button,
    val captureButton: Button
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
