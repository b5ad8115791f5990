/*
 * Carries one page of a select list reply: the profiles, paging values, subscription state, report
 * options and active search filters.
 */
package com.brirafen.app.data.response.select

import com.brirafen.app.data.model.Profile
import com.brirafen.app.data.response.discover.ReportOption
import com.brirafen.app.data.response.home.OwnInfo

/**
 * nextCursor is a var and users is mutable, so both can change after construction; users defaults
 * to empty.
 */
data class SelectListResponse(
    val box_message: String?,
    val has_select_subscription: Boolean,
    val know_more_message: String?,
    var nextCursor: String?,
    val next_page: Int,
    val own_info: OwnInfo,
    val report_options: List<ReportOption>,
    val search_filters: SearchFilters,
    val users: MutableList<Profile> = mutableListOf(),
)
