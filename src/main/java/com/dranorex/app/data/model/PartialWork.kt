/*
 * Holds optional work, education and related text fields for display.
 */
package com.dranorex.app.data.model

data class PartialWork (
    var work_title: String? = null,
    var industry: String? = null,
    var college: String? = null,
    var graduation_year: String? = null,
    var work: String? = null,
    var education: String? = null
) {
    fun getWorkFullText(): String {
        // Work "Nurse" with education "BSc" gives "Nurse . BSc "; null or empty parts are dropped,
        // so both missing gives "".
        return "${if(work != null && work.orEmpty().isNotEmpty()) "$work " else ""}${if(education != null && education.orEmpty().isNotEmpty()) ". $education " else "" }"
    }
}
