package app.ui.callbacks

import androidx.lifecycle.asLiveData
import app.webview.ObserverAdapter
import app.webview.ResponseCallback
import com.brirafen.app.ui.home.ViewProfileFragment

class ConnectProfileAction(
    private val fragment: ViewProfileFragment,
    private val params: HashMap<String, Any>,
    private val source: String
) {
    fun invoke() {
        // Observed with the view lifecycle owner, so the callback stops once the fragment's view
        // is destroyed.
        fragment.profileViewModel.repository.connectProfile(params).asLiveData().observe(
            fragment.viewLifecycleOwner,
            ObserverAdapter(ResponseCallback(5, fragment, source), 11)
        )
    }
}
