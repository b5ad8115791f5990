/*
 * Holds a profile's general details, mostly nullable lookup fields, and builds display text from
 * them. The formatting methods read the current field values on each call, so a later
 * setHeightString call changes what getHeightString and getGeneral_info_full return. Height is
 * kept as whole inches and converted to and from feet-and-inches text.
 */
package com.dranorex.app.data.response.discover

import com.dranorex.app.data.model.applicationFields.Community
import com.dranorex.app.data.model.applicationFields.Diet
import com.dranorex.app.data.model.applicationFields.Drinking
import com.dranorex.app.data.model.applicationFields.Faith
import com.dranorex.app.data.model.applicationFields.Kid
import com.dranorex.app.data.model.applicationFields.Language
import com.dranorex.app.data.model.applicationFields.Pet
import com.dranorex.app.data.model.applicationFields.PoliticalView
import com.dranorex.app.data.model.applicationFields.RelationshipStatus
import com.dranorex.app.data.model.applicationFields.Settle
import com.dranorex.app.data.model.applicationFields.Smoking
import com.dranorex.app.data.model.applicationFields.Star

data class GeneralInformation(
    val age: Int? = null,
    val mobile_number: String? = null,
    var community: Community? = null,
    var date_of_birth: String? = null,
    var diet: Diet? = null,
    var drinking: Drinking? = null,
    val email: String? = null,
    var faith: Faith? = null,
    val first_name: String? = null,
    val gender: String? = null,
    var height: Int? = null,
    var kid: Kid? = null,
    var language: Language? = null,
    val location: Location? = null,
    var pet: Pet? = null,
    var political_view: PoliticalView? = null,
    val ref: String = "",
    var relationship_status: RelationshipStatus? = null,
    var settle: Settle? = null,
    var smoking: Smoking? = null,
    var star: Star? = null,
    var sun_sign: SunSign? = null
) {
    /**
     * Joins the faith and community names with a comma. With only a community set, the result
     * starts with ", ", and with neither set it is empty.
     */
    fun getFaith_community(): String {
        return StringBuilder().append(faith?.name ?: "").append(if (community != null) ", ${community!!.name}" else "").toString()
    }
    /**
     * Each present value is followed by " . " and absent ones add nothing. The height part and its
     * separator are appended on every call, even when the height text is empty.
     */
    fun getGeneral_info_full(): String {
        return StringBuilder().append(sun_sign?.name?.plus(" . ") ?: "")
            .append(star?.name?.plus(" . ") ?: "")
            .append("${getHeightString()} . ")
            .append(language?.name?.plus(" . ") ?: "")
            .append(relationship_status?.name?.plus(" . ") ?: "")
            .append(settle?.name?.plus(" . ") ?: "")
            .append(faith?.name?.plus(" . ") ?: "")
            .append(if (community != null) community!!.name + " . " else "")
            .toString()

    }

    // Height is stored in inches and shown as feet'inches"
    fun getHeightString(): String {
        // A null, zero or negative height gives an empty string.
        if(height!=null && (height!! >0)){
            // Integer division splits the total: 70 inches gives 5 feet with 10 inches left, so
            // the result is 5'10".
            var feet  =  height!! /12
            var inch = height!! - (feet * 12)
            return "$feet'$inch\""
        }
        return ""
    }

    fun setHeightString(value: String) {
        // Expects text like 5'10", which stores 70. A missing quote mark makes substring throw,
        // and non-digit parts make toInt throw.
        val feet = value.substring(0, value.indexOf("'")).toInt()
        val inch = value.substring(value.indexOf("'")+1, value.indexOf("\"")).toInt()
        height = (feet * 12) + inch
    }

}
