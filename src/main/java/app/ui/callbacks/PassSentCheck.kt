package app.ui.callbacks

import app.chat.AppUtils
import com.brirafen.app.data.dataStore.DataStore

suspend fun passSentCheck(fragment: DiscoverFragment){
	// The stored flag is read only once and cached on the fragment
	if (fragment.lastSelfVerifyState == null)
		fragment.lastSelfVerifyState = fragment.dataStore.getValue(DataStore.HAS_SENT_PASS, false)
	
	// Null was replaced above from the store with default false, so only a stored true skips the
	// explanation dialog.
	if (fragment.lastSelfVerifyState == true){
		fragment.onPassProfile(fragment.currentProfile.general_information.ref )
	} else{
		with(fragment.passProfileDialog) {
			title = "Pass"
			message = "If you are not interested, pass anonymously. This person will be removed from your feeds."
			buttonText = "Okay, got it"
			// Confirming the dialog stores HAS_SENT_PASS and passes (DiscoverActionLambda kind 6).
			onButtonClick = DiscoverActionLambda(fragment, 6)
			AppUtils.showDialogSafely(this, fragment.childFragmentManager, "Pass Profile Dialog")
		}
	}
}
