/*
 * Forwards a Profile to the repository's updateProfile and returns the resulting flow as LiveData,
 * collected only while observed.
 */
package com.dranorex.app.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.dranorex.app.data.Repository
import com.dranorex.app.data.model.Profile

class OnboardingViewModel(private val repository: Repository)  : ViewModel() {

    /**
     * Update Profile Details.
     */

    fun updateProfile(userProfile: Profile) = repository.updateProfile(userProfile).asLiveData()

}
