/*
 * Holds optional work and education fields and builds one comma-separated text from whichever are
 * set. Designation and company are added only when not blank. Study, qualification, industry,
 * experience and income add their name whenever they are non-null.
 */
package com.dranorex.app.data.model

import com.dranorex.app.data.model.applicationFields.Experience
import com.dranorex.app.data.model.applicationFields.Income
import com.dranorex.app.data.model.applicationFields.Industry
import com.dranorex.app.data.model.applicationFields.Qualification
import com.dranorex.app.data.model.applicationFields.Study

data class Work(
    var study: Study? = null,
    var highest_qualification: Qualification? = null,
    var industry: Industry? = null,
    var experience: Experience? = null,
    var income: Income? = null,
    var designation: String? = null,
    var company: String? = null
) {
    /**
     * Parts are appended in a fixed order: designation, company, study, qualification, industry,
     * experience, income. Designation "Engineer" plus an industry named "IT" gives "Engineer , IT
     * , ". Every part, the last included, ends with " , ", and with nothing set the result is "".
     */
    fun getWork_text_full(): String {
        val work_text = StringBuilder()
        designation?.let {
            if (it.isNotBlank()) {
                work_text.append(it + " , ")
            }
        }

        company?.let {
            if (it.isNotBlank()) {
                work_text.append(it + " , ")
            }
        }

        study?.let {
            work_text.append(it.name + " , ")
        }

        highest_qualification?.let {
            work_text.append(it.name + " , ")
        }

        industry?.let {
            work_text.append(it.name + " , ")
        }

        experience?.let {
            work_text.append(it.name + " , ")
        }

        income?.let {
            work_text.append(it.name + " , ")
        }

        return work_text.toString()
    }
}
