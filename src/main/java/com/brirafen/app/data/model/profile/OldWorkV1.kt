/*
 * Holds four optional, mutable application fields, each null until set, so a partly filled
 * instance is valid.
 */
package com.brirafen.app.data.model.profile

import com.brirafen.app.data.model.applicationFields.Experience
import com.brirafen.app.data.model.applicationFields.Income
import com.brirafen.app.data.model.applicationFields.Qualification
import com.brirafen.app.data.model.applicationFields.Study

/**
 * Data class equality and copy() cover all four fields.
 */
data class OldWorkV1(
    var experience: Experience? = null,
    var highest_qualification: Qualification? = null,
    var income: Income? = null,
    var study: Study? = null
)
