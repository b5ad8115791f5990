/*
 * Starts a report/block request and passes each emitted response to ReportAccountResponseHandler
 * with kind 1. The responses are observed on the fragment's view lifecycle, so delivery stops once
 * that view is destroyed.
 */
package app.ui.callbacks

import androidx.lifecycle.asLiveData

import com.brirafen.app.ui.home.ReportAccountFragment

class ReportBlockProfileCoroutine(
    private val fragment: ReportAccountFragment,
    private val params: HashMap<String, Any?>,
) {

    fun run() {
        val data= fragment.viewModel.repository.reportBlockProfile(params as HashMap<String, String>).asLiveData()
        val lifecycleOwner = fragment.getViewLifecycleOwner()
        val handler = ReportAccountResponseHandler(fragment, 1)
        data.observe(lifecycleOwner) { handler(it) }
    }
}
