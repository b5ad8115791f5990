/*
 * Reads the map stored in file and puts all of its entries into target, replacing values under
 * equal keys.
 */
package app.chat

import java.io.File

class PrefsMapRestorer(
    private val target: HashMap<String, Any?>,
    private val file: File
) {
    suspend fun restore() {
        val restoredMap = SerializedFiles.read(file) as Map<String, Any?>
        target.putAll(restoredMap)
    }
}
