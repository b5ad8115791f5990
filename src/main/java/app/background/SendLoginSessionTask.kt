/*
 * Sends the login session through the repository with fixed key arguments and notify set to true,
 * then collects the flow while ignoring every value it emits.
 */
package app.background

import com.brirafen.app.viewmodels.LoginViewModel
import kotlinx.coroutines.flow.collect

suspend fun sendLoginSessionTask(viewModel: LoginViewModel) {
    val userApiKey = "PLACEHOLDER_KEY_1"
    val appApiKey = "PLACEHOLDER_KEY_2"
    val notify = true
    val flow = viewModel.repository.sendLoginSession(userApiKey, appApiKey, notify)
    flow.collect()
}
