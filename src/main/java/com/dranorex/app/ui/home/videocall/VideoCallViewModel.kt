/*
 * Keeps the given Repository as a public property and adds no behavior.
 */
package com.dranorex.app.ui.home.videocall

import androidx.lifecycle.ViewModel
import com.dranorex.app.data.Repository

class VideoCallViewModel(val repository: Repository) : ViewModel() {

}
