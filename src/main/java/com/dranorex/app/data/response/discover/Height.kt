/*
 * Stores a height range as whole inches and exposes each bound as a feet-and-inches string,
 * converting both ways through the paired properties.
 */
package com.dranorex.app.data.response.discover

data class Height (
    var max_height: Int = 96,
    var min_height: Int = 48
){
    @Suppress("unused")
    var maxHeight: String
    get() {
        // Integer division and remainder split inches, so 96 becomes "8'0\"".
        val feet = max_height / 12
        val inch = max_height % 12
        return "$feet'$inch\""
    }
    set(value) {
        // Takes text before the apostrophe as feet and text before the double quote as inches, so
        // "5'7\"" stores 67; a missing mark or non-digit text throws.
        val feet = value.substring(0,value.indexOf("'"))
        val inch = value.substring(value.indexOf("'")+1,value.indexOf("\""))
        max_height = feet.toInt()*12+inch.toInt()
    }


    @Suppress("unused")
    var minHeight: String
        get() {
            val feet = min_height / 12
            val inch = min_height % 12
            return "$feet'$inch\""
        }
        set(value) {
            val feet = value.substring(0,value.indexOf("'"))
            val inch = value.substring(value.indexOf("'")+1,value.indexOf("\""))
            min_height = feet.toInt()*12+inch.toInt()
        }
}
