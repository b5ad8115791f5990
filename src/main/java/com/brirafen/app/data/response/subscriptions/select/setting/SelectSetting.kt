/*
 * Holds mutable choices for age range, faiths, height, statuses, countries and an optional state
 * list, each defaulting to empty or null, and formats age and height as text.
 */
package com.brirafen.app.data.response.subscriptions.select.setting

import com.brirafen.app.data.model.applicationFields.Faith
import com.brirafen.app.data.response.discover.AgeRange
import com.brirafen.app.data.response.discover.Height
import com.brirafen.app.data.response.subscriptions.select.Country
import com.brirafen.app.data.response.subscriptions.select.StateList
import com.brirafen.app.data.response.subscriptions.select.Statuse

class SelectSetting(
    var age_range: AgeRange = AgeRange(),
    var faith: List<Faith> = listOf(),
    var height: Height = Height(),
    var relationship_status: List<Statuse> = listOf(),
    var countries: List<Country> = listOf(),
    var stateList: StateList? = null
) {

    /**
     * A max age of 55 or above becomes "55+", so min 18 and max 60 gives "18-55+", while max 40
     * gives "18-40".
     */
    val ageRangeString: String
        get() = age_range.min_age.toString() + "-" + if(age_range.max_age < 55) age_range.max_age.toString() else "55+"

    /**
     * Puts spaces around the dash, unlike the age string: min 150 and max 180 give "150 - 180".
     */
    val heightString: String
        get() = "${height.minHeight} - ${height.maxHeight}"
}
