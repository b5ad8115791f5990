/*
 * Converts the parameter map to a Gson JsonObject and emits it, then emits the authorised
 * getVerified response or the caught throwable.
 */
package com.brirafen.app.data

import app.chat.Resource
import kotlinx.coroutines.flow.FlowCollector
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.HashMap

suspend fun Repository.getVerified(params:HashMap<String,Any>, collector: FlowCollector<Resource<*>>){
        val json = Gson()
        // The map makes a round trip through Gson to become a JsonObject, and is emitted with code
        // 1 before the network call.
        collector.emit(Resource(json.fromJson(json.toJson(params), JsonObject::class.java),1))
        collector.emit(try {
                val response = authorisedRestApiService.getVerified(
                        params
                )
                Resource(response, 2)
        }catch(throwable: Throwable){
                Resource(throwable)
        })
}
