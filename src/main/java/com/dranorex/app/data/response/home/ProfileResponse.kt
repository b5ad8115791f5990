/*
 * Wraps one Profile with report options, which default to empty, and an optional message.
 */
package com.dranorex.app.data.response.home

import com.dranorex.app.data.model.Profile
import com.dranorex.app.data.response.discover.ReportOption

data class ProfileResponse(
    val user: Profile,
    val report_options: List<ReportOption> = emptyList(),
    val message: String?=null
)
