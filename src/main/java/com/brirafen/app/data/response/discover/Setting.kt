/*
 * Holds discover filter settings alongside the option lists they choose from, and turns the age,
 * distance and height filters into display labels. Age range, distance limit and height are
 * mutable so they can be edited in place, while the option lists stay fixed once built. Reading
 * the distance label can rewrite distance_limit, so it changes later reads of that field.
 */
package com.brirafen.app.data.response.discover

import com.brirafen.app.data.model.applicationFields.Drinking
import com.brirafen.app.data.model.applicationFields.Experience
import com.brirafen.app.data.model.applicationFields.Faith
import com.brirafen.app.data.model.applicationFields.Industry
import com.brirafen.app.data.model.applicationFields.Language
import com.brirafen.app.data.model.applicationFields.Qualification
import com.brirafen.app.data.model.applicationFields.RelationshipStatus
import com.brirafen.app.data.model.applicationFields.Smoking

data class Setting(
    var age_range: AgeRange = AgeRange(),
    val delete_reasons: List<DeleteReason> = listOf(),
    var distance_limit: Int = -1,
    val drinking: List<Drinking> = listOf(),
    val experience: List<Experience> = listOf(),
    val faith: List<Faith> = listOf(),
    var height: Height = Height(),
    val highest_qualification: List<Qualification> = listOf(),
    val industry: List<Industry> = listOf(),
    val language: List<Language> = listOf(),
    val relationship_status: List<RelationshipStatus> = listOf(),
    val smoking: List<Smoking> = listOf(),
) {
    fun getAgeRangeString(): String {
        //18-25 yrs
        val endYears = if (age_range.max_age <= 55) age_range.max_age.toString() else "55+"
        return age_range.min_age.toString() + "-" + endYears + " yrs"
    }

    fun getDistanceLimitString(): String {
        return if (distance_limit <= 50 && distance_limit != -1) {
            distance_limit.toString() + " km"
        } else {
            // Stores 51, so -1 or any value over 50 ends up one past the cap.
            distance_limit = 51
            "50+ km"
        }
    }

    fun getHeightString(): String {
        // Joined without units, so callers supply whatever unit the values carry.
        return "${height.minHeight} - ${height.maxHeight}"
    }
}
