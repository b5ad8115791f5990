/*
 * Turns a value into a request body. n writes value through serializer into a fresh k_2 buffer,
 * using a UTF-8 OutputStreamWriter wrapped by writerFactory.g, then returns the buffered content
 * paired with JSON_MEDIA_TYPE in an N_2.
 */
package app.network

import E9.N_2
import E9.m_2
import f9.C_2
import f9.D_2
import o7.F_2
import o7.n_2
import v9.j
import v9.k_2
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets

class JsonRequestBody(
    @JvmField val writerFactory: n_2,
    @JvmField val serializer: F_2
) : m_2 {
    companion object {
        @JvmField
        val JSON_MEDIA_TYPE: D_2 = C_2.a("application/json; charset=UTF-8")
    }

    override fun n(value: Any): Any {
        val buffer = k_2()
        val writer = OutputStreamWriter(j(buffer, 0), StandardCharsets.UTF_8)
        val jsonWriter = writerFactory.g(writer)

        jsonWriter.apply {
            serializer.write(this, value)
            close()  // Close and flush remaining content
        }
        // Read only after the writer is closed, since an OutputStreamWriter can still hold
        // unwritten characters before that.
        val content: v9.n_2 = buffer.h(buffer.b_2)
        return N_2(JSON_MEDIA_TYPE, content, 2)
    }
}
