/*
 * Wraps the verification call in a flow that emits the request body, then either the service reply
 * or any caught throwable as a failure event.
 */
package com.dranorex.app.data

import app.core.network.event.ApiEvent
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun Repository.getVerifiedFlow(params: HashMap<String, Any>): Flow<ApiEvent<JsonObject>> =
    flow {
        val gson = Gson()
        // Serialising and then parsing the map turns it into a JsonObject for the request event.
        val body = gson.fromJson(gson.toJson(params), JsonObject::class.java)
        emit(ApiEvent.Request(body))
        emit(
            try {
                ApiEvent.Success(authorisedRestApiService.getVerified(params))
            } catch (e: Throwable) {
                ApiEvent.Failure<JsonObject>(throwable = e)
            }
        )
    }
