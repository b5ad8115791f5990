/*
 * Bundles optional work and education fields for a profile; every property is var and defaults to
 * null, so an instance can start empty and be filled later.
 */
package com.dranorex.app.data.model.profile

import com.dranorex.app.data.model.applicationFields.Experience
import com.dranorex.app.data.model.applicationFields.Income
import com.dranorex.app.data.model.applicationFields.Qualification
import com.dranorex.app.data.model.applicationFields.Study

data class OldWorkV1(
    var experience: Experience? = null,
    var highest_qualification: Qualification? = null,
    var income: Income? = null,
    var study: Study? = null
)
