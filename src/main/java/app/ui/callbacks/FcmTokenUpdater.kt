/*
 * Stores a new FCM token in the home view model and sends it to the repository as a map under the
 * key "fcm_token".
 */
package app.ui.callbacks

import androidx.lifecycle.asLiveData
import com.brirafen.app.ui.home.HomeFragment
import kotlinx.coroutines.CoroutineScope

class FcmTokenUpdater(private val fragment: HomeFragment, private val fcmToken: String) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        fragment.homeViewModel.fcmToken = fcmToken
        val fcmTokenData = hashMapOf("fcm_token" to fcmToken)
        // Observing the LiveData starts the request and binds it to the fragment view's lifecycle;
        // the empty observer ignores the result.
        fragment.homeFragmentViewModel.repository.updateFirebaseToken(fcmTokenData).asLiveData().observe(fragment.viewLifecycleOwner) { }
    }
}
