/*
 * Serves two listener roles for a MatchFragment: a pull-to-refresh resets the home view model's
 * callback handler and stops the spinner at once, and a task failure only logs FCM_TOKEN_ERROR.
 */
package app.ui.callbacks

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.tasks.OnFailureListener

class MatchesRefreshListener(private val fragment: MatchFragment) :
    SwipeRefreshLayout.OnRefreshListener, OnFailureListener {

    override fun onRefresh() {
        with(fragment) {
            homeViewModel.callbackHandler?.resetState()
            binding.swipeRefreshLayout.setRefreshing(false)
        }
    }

    override fun onFailure(e: Exception) {
        fragment.eventLogger.logEvent("FCM_TOKEN_ERROR")
    }
}
