package app.ui.callbacks

import com.brirafen.app.ui.home.HomeFragment

class FcmTokenUpdater(private val fragment: HomeFragment, private val fcmToken: String) : suspend (U8.C_2) -> Unit {

    override suspend fun invoke(scope: U8.C_2) {
        // The token is stored on the view model before the request is sent, whatever the request's
        // outcome.
        fragment.homeViewModel.emptyText = fcmToken
        val fcmTokenData = hashMapOf("fcm_token" to fcmToken)
        // The response is observed with an empty handler, so success or failure changes nothing
        // here.
        androidx.lifecycle.d0_2.a(fragment.homeFragmentViewModel.repository.updateFirebaseToken(fcmTokenData)).e(fragment.viewLifecycleOwner) { }
    }
}
