/*
 * Reads an error response body as JSON without consuming it. A status of 503 sets
 * SERVICE_UNAVAILABLE to "503", and a profile_state value is copied to PROFILE_STATE. Any failure,
 * such as a non-JSON body, goes to AppUtils.recordException instead of propagating.
 */
package app.di2

import app.chat.AppUtils
import com.brirafen.app.data.dataStore.DataStore
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.Response
import java.nio.charset.Charset

object ErrorResponseHandler {

    /**
     * Shared token that RequestHeaderInterceptor reads on every request and loadAuthToken sets;
     * empty means no token.
     */
    var authToken: String = ""

    fun handleErrorResponse(response: Response, dataStore: DataStore?) {
        val errorBody = response.body
        try {
            val source = errorBody?.source()
            // request(Long.MAX_VALUE) buffers the whole body, and reading a clone of that buffer
            // leaves the body unread for the caller.
            source?.request(Long.MAX_VALUE)
            val buffer = source?.buffer
            val contentType = errorBody?.contentType()
            val charset: Charset =
                contentType?.charset(Charset.forName("UTF-8")) ?: Charset.forName("UTF-8")
            val bodyString: String =
                buffer?.clone()?.readString(charset) ?: ""

            val mapper = Gson()
            // An empty body makes Gson return null, which the null checks below skip.
            val jsonObject = mapper.fromJson(bodyString, JsonObject::class.java)
            if (dataStore != null && jsonObject != null && jsonObject.has("status")) {
                // Status is read as a number, falling back to parsing a string, so both 503 and
                // "503" match.
                val status = try {
                    jsonObject.get("status").asInt
                } catch (e : Exception) {
                    jsonObject.get("status").asString.toIntOrNull()
                }
                if (status != null && status == 503)
                    dataStore.setValue(DataStore.SERVICE_UNAVAILABLE, "503")
            }

            if (dataStore != null && jsonObject != null && jsonObject.has("profile_state")) {
                val state =
                    if (jsonObject.has("profile_state")) jsonObject.get("profile_state").asString else ""
                dataStore.setValue(DataStore.PROFILE_STATE, state)
            }

        } catch (ex: Exception) {
            AppUtils.recordException(ex)
        }
    }

}
