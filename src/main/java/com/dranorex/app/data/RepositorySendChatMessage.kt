/*
 * Sends a chat message in a flow that emits Loading, then either one Success holding the service
 * reply or one Error built from the caught throwable.
 */
package com.dranorex.app.data

import com.dranorex.app.data.model.ApiResponse
import com.dranorex.app.data.response.home.chat.FirstMessageRespondse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun Repository.sendChatMessageFlow(
    isFirstMessage: Boolean,
    params: HashMap<String, String>
): Flow<ApiResponse<FirstMessageRespondse>> =
    flow {

        emit(ApiResponse.Loading)

        val result: ApiResponse<FirstMessageRespondse> = try {
            // The flag picks the first-message endpoint or the regular one, and both calls take
            // the same string params.
            ApiResponse.Success(
                if (isFirstMessage) authorisedRestApiService.sendFirstChatMessage(params)
                else authorisedRestApiService.sendChatMessage(params)
            )
        } catch (e: Throwable) {
            val error = parseErrorBody(e)
            ApiResponse.Error(error)
        }
        emit(result)

    }
