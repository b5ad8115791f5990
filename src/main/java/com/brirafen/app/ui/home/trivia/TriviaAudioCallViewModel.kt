/*
 * A view model that only exposes the Repository it is constructed with.
 */
package com.brirafen.app.ui.home.trivia

import androidx.lifecycle.ViewModel

class TriviaAudioCallViewModel(
    val repository: com.brirafen.app.data.Repository
) : ViewModel() {

}
