/*
 * Holds a job profile that mixes typed choice fields with free-text designation and company, and
 * getWork_text_full flattens whichever are set into one comma-separated line.
 */
package com.brirafen.app.data.model

import com.brirafen.app.data.model.applicationFields.Experience
import com.brirafen.app.data.model.applicationFields.Income
import com.brirafen.app.data.model.applicationFields.Industry
import com.brirafen.app.data.model.applicationFields.Qualification
import com.brirafen.app.data.model.applicationFields.Study

data class Work(
    var study: Study? = null,
    var highest_qualification: Qualification? = null,
    var industry: Industry? = null,
    var experience: Experience? = null,
    var income: Income? = null,
    var designation : String? = null,
    var company : String? = null,
)
{
    fun getWork_text_full() : String
    {
        // Blank text and null choices drop out, and every kept part ends with " , ", so
        // designation "Dev" plus company "Acme" gives "Dev , Acme , ", and nothing set gives an
        // empty string.
        val work_text = (if (!designation.isNullOrBlank()) "${designation} , " else "" )+
                (if (!company.isNullOrBlank()) "${company} , " else "" )+
                (study?.let { "${it.name} , " }?:"" )+
                (highest_qualification?.let { "${it.name} , " }?:"" )+
                (industry?.let { "${it.name} , " }?:"" )+
                (experience?.let { "${it.name} , " }?:"" )+
                (income?.let { "${it.name} , " }?:"" )
        return work_text
    }
}
