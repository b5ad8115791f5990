/*
 * Holds a Repository for the trivia audio-call screen.
 */
package com.dranorex.app.ui.home.trivia

import androidx.lifecycle.ViewModel
import com.dranorex.app.data.Repository

class TriviaAudioCallViewModel
constructor(
        private val repository: Repository
): ViewModel() {
}
