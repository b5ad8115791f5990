/*
 * A view model that holds the repository and defines no operations.
 */
package com.brirafen.app.viewmodels

import androidx.lifecycle.ViewModel

import com.brirafen.app.data.Repository

class TriviaInviteViewModel(val repository: Repository) : ViewModel() {
}
