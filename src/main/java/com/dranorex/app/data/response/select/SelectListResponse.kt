/*
 * Carries one page of a select listing: profiles, report options, the user's own info, the active
 * search filters and paging values.
 */
package com.dranorex.app.data.response.select

import com.dranorex.app.data.model.Profile
import com.dranorex.app.data.response.discover.ReportOption
import com.dranorex.app.data.response.home.OwnInfo

/**
 * nextCursor is the only var, so it can be reassigned after construction. users defaults to an
 * empty list when it is left out.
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
	val users: List<Profile> = ArrayList()
)
