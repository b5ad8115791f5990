/*
 * Carries a list of profiles with cursor strings, report options, a message flag and a liked
 * count, all with defaults.
 */
package com.dranorex.app.data.response.home

import com.dranorex.app.data.model.Profile
import com.dranorex.app.data.response.discover.ReportOption

/**
 * Only the two numbered cursors are var, so callers may reassign them after construction.
 */
data class RecentPassResponse(
    val users: List<Profile> = mutableListOf(),
    val nextCursor: String? = null,
    var nextCursor_1: String? = null,
    var nextCursor_2: String? = null,
    val show_message: Boolean = false,
    val report_options: List<ReportOption> = emptyList(),
    val liked_profiles_count: Int = 0

)
