/*
 * A ViewModel that keeps a repository reference and exposes no state or actions.
 */
package com.dranorex.app.ui.home.audiocall

import androidx.lifecycle.ViewModel
import com.dranorex.app.data.Repository

class AudioCallViewModel(private val repository: Repository) : ViewModel() {

}
