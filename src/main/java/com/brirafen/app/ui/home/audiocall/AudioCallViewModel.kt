/*
 * Holds the Repository that AudioCallFragment calls to start and leave audio calls.
 */
package com.brirafen.app.ui.home.audiocall

import androidx.lifecycle.ViewModel
import com.brirafen.app.data.Repository

class AudioCallViewModel constructor(val repository: Repository) : ViewModel()
