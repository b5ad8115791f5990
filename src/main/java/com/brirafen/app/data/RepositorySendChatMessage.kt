/*
 * Emits Loading, then one Success or Error, sending params to the first-message or the regular
 * chat endpoint depending on isFirstMessage.
 */
package com.brirafen.app.data

import com.brirafen.app.data.response.home.chat.FirstMessageRespondse
import com.brirafen.app.data.model.ApiResponse
import kotlinx.coroutines.flow.FlowCollector
import java.util.HashMap

suspend fun Repository.sendChatMessage(
    isFirstMessage: Boolean,
    params: HashMap<String, String>,
    collector: FlowCollector<ApiResponse<*>>
) {
    collector.emit(ApiResponse.Loading)
    collector.emit(
        try {
            // The Success type argument is fixed, so both service calls must return
            // FirstMessageRespondse.
            ApiResponse.Success<FirstMessageRespondse>(
                if (isFirstMessage) {
                    authorisedRestApiService.sendFirstChatMessage(params)
                } else {
                    authorisedRestApiService.sendChatMessage(params)
                }
            )
        } catch (throwable: Throwable) {
            // Any throwable becomes an Error built by parseErrorBody, so the collector gets a
            // second value instead of an exception.
            ApiResponse.Error(parseErrorBody(throwable))
        }
    )
}
