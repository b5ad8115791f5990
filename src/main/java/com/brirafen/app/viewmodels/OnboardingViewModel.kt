/*
 * Sends onboarding profile updates through Repository.updateProfile as LiveData, while
 * getCommunities passes the repository's return value through unwrapped.
 */
package com.brirafen.app.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.brirafen.app.data.Repository
import com.brirafen.app.data.model.Profile

class OnboardingViewModel(val repository: Repository) : ViewModel() {

    fun updateOnboardingProfile(userProfile: Profile): LiveData<Any> {
        return repository.updateProfile(userProfile).asLiveData()
    }

    fun getCommunities(params: HashMap<String, String>) = repository.getCommunities(params)
}
