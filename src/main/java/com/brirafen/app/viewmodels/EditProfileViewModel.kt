/*
 * Saves the edited Profile through Repository.saveSelfProfile and returns the result as LiveData,
 * which collects the flow only while observed.
 */
package com.brirafen.app.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.brirafen.app.data.Repository
import com.brirafen.app.data.model.Profile

class EditProfileViewModel(val repository: Repository) : ViewModel() {

    fun saveProfile(userProfile: Profile): LiveData<Any> =
        repository.saveSelfProfile(userProfile).asLiveData()
}
