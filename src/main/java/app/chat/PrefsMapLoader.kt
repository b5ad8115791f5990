/*
 * Merges a map read from file into target, overwriting any equal keys.
 */
package app.chat

import java.io.File

class PrefsMapLoader(private val target: HashMap<String, Any?>, private val file: File) {
    suspend fun load() {
        target.putAll(SerializedFiles.read(file) as Map<String, Any?>)
    }
}
