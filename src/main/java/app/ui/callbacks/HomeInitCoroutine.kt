/*
 * Copies stored capability flags and a message from the fragment's dataStore into its viewModel,
 * then logs a single profile-state event per install-wide flag.
 */
package app.ui.callbacks

import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.ui.home.HomeFragment

suspend fun HomeFragment.initHomeFlags() {
    viewModel.premiumFlag = dataStore.getValue(DataStore.SELFIE_VERIFICATION_ALLOWED,false)
    viewModel.lastError = dataStore.getValue(DataStore.SELFIE_VERIFICATION_MESSAGE,"")
    viewModel.canStartTrivia = dataStore.getValue(DataStore.CAN_MAKE_TRIVIA_CALL,false)
    viewModel.isPremium = dataStore.getValue(DataStore.CAN_MAKE_VIDEO_CALL,false)
    viewModel.canMakeAudioCall = dataStore.getValue(DataStore.CAN_MAKE_AUDIO_CALL,false)
    // The flag is only written after an event is logged, so while profileState is neither
    // "approved" nor "disapproved" the check runs again on every later call.
    val sent = dataStore.getValue(DataStore.ACHIEVEMENT_UNLOCK_EVENT_SENT, false)
    // The profile review event is only sent once
    if (!sent)
    {
        if(viewModel.profileState == "approved")
        {
            eventLogger.appEventsLogger?.logEvent("fb_mobile_level_achieved")
            dataStore.setValue(DataStore.ACHIEVEMENT_UNLOCK_EVENT_SENT, true)
        }
        else if(viewModel.profileState == "disapproved")
        {
            eventLogger.appEventsLogger?.logEvent("fb_mobile_content_view")
            dataStore.setValue(DataStore.ACHIEVEMENT_UNLOCK_EVENT_SENT, true)
        }
    }
}
