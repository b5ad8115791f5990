/*
 * Wraps one required user profile with report options that default to empty and an optional
 * message.
 */
package com.brirafen.app.data.response.home

import com.brirafen.app.data.model.Profile
import com.brirafen.app.data.response.discover.ReportOption

data class ProfileResponse(
    val user: Profile,
    val report_options: List<ReportOption> = emptyList(),
    val message: String? = null
)
