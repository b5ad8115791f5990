/*
 * Holds profile header values; age is kept as text, and designation and college may be null.
 */
package com.dranorex.app.data.model.profile

data class ProfileNameRv(
    val name: String = "",
    val age: String = "",
    val isVerified: Boolean = false,
    var designation: String? = null,
    var collegeString: String? = null,
    var showReportBlock: Boolean = false
)
