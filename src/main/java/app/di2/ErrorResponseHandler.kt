package app.di2

import app.chat.AppUtils
import com.brirafen.app.data.dataStore.DataStore
import f9.O_2
import o7.n_2
import o7.v_2
import java.nio.charset.Charset

/**
 * authToken is process-wide state, read by the header interceptor on every request.
 */
object ErrorResponseHandler {

    var authToken: String = ""

    fun handleErrorResponse(response: O_2, dataStore: DataStore?) {
        val errorBody = response.i
        try {
            val source = errorBody?.source()
            source?.x(Long.MAX_VALUE)
            val buffer = source?.a()
            val contentType = errorBody?.contentType()
            // Falls back to UTF-8 when the body has no content type.
            val charset: Charset =
                contentType?.a(Charset.forName("UTF-8")) ?: Charset.forName("UTF-8")
            val bodyString: String =
                buffer?.clone()?.t(charset) ?: ""

            val mapper = n_2()
            val jsonObject = mapper.b(bodyString, v_2::class.java)
            if (dataStore != null && jsonObject != null && jsonObject.a.containsKey("status")) {
                // If the first read throws, the value is read as text and parsed. Non-numeric text
                // gives null, which is ignored.
                val status = try {
                    jsonObject.z("status").n()
                } catch (e : Exception) {
                    jsonObject.z("status").v().toIntOrNull()
                }
                // Only a 503 status is persisted, stored as the string "503".
                if (status != null && status == 503)
                    dataStore.setValue(DataStore.SERVICE_UNAVAILABLE, "503")
            }

            if (dataStore != null && jsonObject != null && jsonObject.a.containsKey("profile_state")) {
                val state =
                    if (jsonObject.a.containsKey("profile_state")) jsonObject.z("profile_state").v() else ""
                // profile_state is stored as text exactly as received.
                dataStore.setValue(DataStore.PROFILE_STATE, state)
            }

        } catch (ex: Exception) {
            // Any read or parse failure is recorded and swallowed, so the caller's response is
            // unaffected.
            AppUtils.recordException(ex)
        }
    }

}
