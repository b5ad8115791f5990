/*
 * Free-text work and education fields, of which workFullText joins only work and education into
 * one line.
 */
package com.brirafen.app.data.model

data class PartialWork(
    var work_title : String? = null,
    var industry : String? = null,
    var college : String? = null,
    var graduation_year : String? = null,
    var work : String? = null,
    var education : String? = null
) {
    val workFullText : String get()
    {
        // Null or empty parts drop out: work "Engineer" and education "BSc" give "Engineer . BSc
        // ", while education alone gives ". BSc ".
        val work_text = (if (work?.length?:0 > 0)  "${work} " else  "")+
                (if (education?.length?:0 > 0) ". ${education} " else "")
        return work_text
    }
}
