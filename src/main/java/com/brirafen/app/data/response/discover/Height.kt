/*
 * Holds a height range in inches, defaulting to 48 to 96 (4'0" to 8'0"). minHeight and maxHeight
 * expose each bound as feet'inches" text that reads and writes the Int field behind it.
 */
package com.brirafen.app.data.response.discover

data class Height(
    var max_height: Int = 96,
    var min_height: Int = 48
) {
    var minHeight: String
        set(value) {
            // Parses 6'2" as 6*12+2 = 74; text without both marks throws.
            val feet =
                value.substring(0, value.indexOf("'")).toInt()
            val inches =
                value.substring(value.indexOf("'") + 1, value.indexOf("\"")).toInt()
            min_height = feet * 12 + inches
        }
        get() {
            // Inches are not padded, so 61 shows as 5'1".
            val feet = min_height / 12
            val inches = min_height % 12
            return "${feet}'$inches\""
        }

    var maxHeight: String
        set(value) {
            val feet =
                value.substring(0, value.indexOf("'")).toInt()
            val inches =
                value.substring(value.indexOf("'") + 1, value.indexOf("\"")).toInt()
            max_height = feet * 12 + inches
        }
        get() {
            val feet = max_height / 12
            val inches = max_height % 12
            return "${feet}'$inches\""
        }
}
