/*
 * Holds mutable selection settings, each defaulting to an empty list, a default-constructed object
 * or null. It formats age and height as text that is recomputed on every read, so ages 18 and 60
 * read "18-55+".
 */
package com.dranorex.app.data.response.subscriptions.select.setting

import com.dranorex.app.data.model.applicationFields.Faith
import com.dranorex.app.data.response.discover.AgeRange
import com.dranorex.app.data.response.discover.Height
import com.dranorex.app.data.response.subscriptions.select.Country
import com.dranorex.app.data.response.subscriptions.select.StateList
import com.dranorex.app.data.response.subscriptions.select.Statuse

class SelectSetting(
    var age_range: AgeRange = AgeRange(),
    var faith:List<Faith> = emptyList(),
    var height: Height=Height(),
    var relationship_status:List<Statuse> = emptyList(),
    var countries:List<Country> = emptyList(),
    var stateList:StateList? = null
) {
    // Ages of 55 and above are shown as "55+"
    val ageRangeString: String
        get() = StringBuilder(age_range.min_age.toString()).append("-")
            .append(if (age_range.max_age < 55) age_range.max_age else "55+")
            .toString()

    /**
     * Unlike the age text, the height bounds are joined with a spaced dash and have no cap.
     */
    val heightString: String
        get() = "${height.minHeight} - ${height.maxHeight}"

}
