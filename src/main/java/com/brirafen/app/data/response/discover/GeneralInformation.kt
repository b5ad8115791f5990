/*
 * Holds a discover profile's general details as nullable fields and builds display text from them.
 * Height is stored as whole inches in height, and heightString converts between that number and
 * feet'inches" text in both directions, so writing heightString changes height. faith_community
 * and general_info_full are rebuilt on every read from the current values, so they follow later
 * changes to the var fields.
 */
package com.brirafen.app.data.response.discover

import com.brirafen.app.data.model.applicationFields.Community
import com.brirafen.app.data.model.applicationFields.Diet
import com.brirafen.app.data.model.applicationFields.Drinking
import com.brirafen.app.data.model.applicationFields.Faith
import com.brirafen.app.data.model.applicationFields.Kid
import com.brirafen.app.data.model.applicationFields.Language
import com.brirafen.app.data.model.applicationFields.Pet
import com.brirafen.app.data.model.applicationFields.PoliticalView
import com.brirafen.app.data.model.applicationFields.RelationshipStatus
import com.brirafen.app.data.model.applicationFields.Settle
import com.brirafen.app.data.model.applicationFields.Smoking
import com.brirafen.app.data.model.applicationFields.Star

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
    var sun_sign: SunSign? = null,
) {
    /**
     * Faith name, then ", " and the community name only when community is set; with both unset the
     * result is empty.
     */
    val faith_community: String
        get() = (faith?.name ?: "") + (community?.let { ", ${it.name}" } ?: "")

    val general_info_full: String
        get() {
            // Each set field adds its name plus " . " in a fixed order: sun sign, star, height,
            // language, relationship status, settle, faith, community. Unset fields add nothing,
            // and the height segment is always appended, so the text always ends with a separator.
            var outputString: String = sun_sign?.let {
                "${it.name} . "
            }.orEmpty()
            outputString += star?.let { "${it.name} . " }.orEmpty()
            outputString += heightString + " . "
            outputString += language?.let { "${it.name} . " }.orEmpty()
            outputString += relationship_status?.let { "${it.name} . " }.orEmpty()
            outputString += settle?.let { "${it.name} . " }.orEmpty()
            outputString += faith?.let { "${it.name} . " }.orEmpty()
            outputString += community?.let { "${it.name} . " }.orEmpty()
            return outputString
        }

    // Height is kept in inches and shown as feet'inches"
    var heightString: String
        set(value) {
            // Expects text like 5'10", which stores 5*12+10 = 70. If the ' or " mark is missing or
            // a part is not digits, substring or toInt throws and height keeps its old value.
            val feet =
                value.substring(0, value.indexOf("'")).toInt()
            val inches =
                value.substring(value.indexOf("'") + 1, value.indexOf("\"")).toInt()
            height = feet * 12 + inches
        }
        get() {
            var outputString = ""
            height?.let {
                // A null, zero or negative height gives an empty string; 70 gives 5'10".
                if (it > 0) {
                    val feet = it / 12
                    val inches = it % 12
                    outputString = "${feet}'$inches\""
                }
            }
            return outputString
        }

}
