/*
 * Bundles a page of profiles with a next cursor, report options and settings; every property has a
 * default, so it can be built with no arguments.
 */
package com.dranorex.app.data.response.home

import com.dranorex.app.data.model.Profile
import com.dranorex.app.data.response.discover.ReportOption
import com.dranorex.app.data.response.discover.Setting

data class DiscoverResponse(
    var users: List<Profile> = mutableListOf(),
    val nextCursor: String = "",
    val report_options: List<ReportOption> = emptyList(),
    val own_info: OwnInfo = OwnInfo(),
    val setting: Setting = Setting(),
    val suggestion_state: String = "",
    val can_reset_preferences: Boolean = true,
    var show_profile_verify_button: Boolean = false,
) {
    /**
     * Declared in the body, so equals, copy and toString ignore this flag.
     */
    var recievedEmptyUsersList = false
}
