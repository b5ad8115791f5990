package app.ui.onboarding

import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.data.model.Profile
import com.brirafen.app.ui.onBoarding.OnboardingFragment
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope

class OnboardingStateLoader(private val fragment: OnboardingFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) {
        val b = fragment
        // If no stage has been saved, onboarding starts at general_information_stage_1 (basic info).
        b.homeViewModel.pendingInvites =
            b.dataStore.getValue(DataStore.APPLICATION_STAGE, "general_information_stage_1")

        // Restore the saved profile unless one is already loaded
        val profileJson = b.dataStore.getValue(DataStore.USER_PROFILE, "")
        // "" means no saved profile. A profile already in memory takes precedence over the stored
        // JSON.
        if (profileJson != "" && b.homeViewModel.profileLiveData.value == null) {
            b.homeViewModel.profileLiveData.setValue(Gson().fromJson(profileJson, Profile::class.java))
        }
    }
}
