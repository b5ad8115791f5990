/*
 * Hands the Hilt-injected Repository to the video call screen, which calls its start and leave
 * endpoints.
 */
package com.brirafen.app.ui.home.videocall

import androidx.lifecycle.ViewModel
import com.brirafen.app.data.Repository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class VideoCallViewModel @Inject constructor(
    val repository: Repository
) : ViewModel()
