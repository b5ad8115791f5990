/*
 * Holds discovery filter settings, meaning age, distance and height ranges plus option lists, and
 * derives display strings from them. Reading distanceLimitString can overwrite distance_limit, so
 * even a read changes state.
 */
package com.dranorex.app.data.response.discover

import com.dranorex.app.data.model.applicationFields.Drinking
import com.dranorex.app.data.model.applicationFields.Experience
import com.dranorex.app.data.model.applicationFields.Faith
import com.dranorex.app.data.model.applicationFields.Industry
import com.dranorex.app.data.model.applicationFields.Language
import com.dranorex.app.data.model.applicationFields.Qualification
import com.dranorex.app.data.model.applicationFields.RelationshipStatus
import com.dranorex.app.data.model.applicationFields.Smoking

data class Setting (
    var age_range: AgeRange = AgeRange(),
    val delete_reasons: List<DeleteReason> = emptyList(),
    var distance_limit: Int = -1,
    val drinking: List<Drinking> = emptyList(),
    val experience: List<Experience> = emptyList(),
    val faith: List<Faith> = emptyList(),
    var height: Height = Height(),
    val highest_qualification: List<Qualification> = emptyList(),
    val industry: List<Industry> = emptyList(),
    val language: List<Language> = emptyList(),
    val relationship_status: List<RelationshipStatus> = emptyList(),
    val smoking: List<Smoking> = emptyList()
){
    @Suppress("unused")
    val ageRangeString:String
    get() {
        // Only the upper age is capped, so ages 25 and 60 give "25-55+ Years".
        return "${age_range.min_age}-${if(age_range.max_age<=55)age_range.max_age.toString() else "55+"} Years"
    }
    @Suppress("unused")
    val distanceLimitString:String
    get() {
        // The default -1 or any value above 50 shows "50+ Kms" and stores 51, so after one read -1
        // is gone.
        return if (distance_limit <= 50 && distance_limit != -1) {
            "$distance_limit Kms"
        }else{
            distance_limit = 51
            "50+ Kms"
        }
    }
    @Suppress("unused")
    val heightString:String
    get() {
        // Uses Height's converting getters, so 48 and 96 inches give "4'0\" - 8'0\"".
        return "${height.minHeight} - ${height.maxHeight}"
    }
}
