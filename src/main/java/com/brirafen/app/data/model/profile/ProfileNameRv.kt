/*
 * Name, age and verification are fixed values; designation, collegeString and showReportBlock stay
 * mutable.
 */
package com.brirafen.app.data.model.profile

data class ProfileNameRv(
    val name: String = "",
    val age: String = "",
    val isVerified: Boolean = false,
    var designation: String? = null,
    var collegeString: String? = null,
    var showReportBlock: Boolean = false

)
