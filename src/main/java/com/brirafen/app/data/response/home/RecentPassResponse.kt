package com.brirafen.app.data.response.home

import com.brirafen.app.data.model.Profile
import com.brirafen.app.data.response.discover.ReportOption

/**
 * Only the three cursors are var, so only they can change after construction.
 */
data class RecentPassResponse(
    val users: MutableList<Profile> = ArrayList(),
    var nextCursor: String?=null,
    var nextCursor_1: String?=null,
    var nextCursor_2: String?=null,
    val show_message: Boolean=false,
    val report_options:List<ReportOption> = emptyList(),
    val liked_profiles_count:Int=0,
)
