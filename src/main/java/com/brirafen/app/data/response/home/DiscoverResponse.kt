/*
 * Bundles a page of profiles with a cursor, report options, own info, settings and optional popup
 * data; every constructor parameter has a default, so a no-argument instance can be built.
 */
package com.brirafen.app.data.response.home

import com.brirafen.app.data.model.Profile
import com.brirafen.app.data.response.discover.ReportOption
import com.brirafen.app.data.response.discover.Setting

data class DiscoverResponse(
    var users: MutableList<Profile> = ArrayList(),
    val nextCursor: String = "",
    val report_options: List<ReportOption> = emptyList(),
    val own_info: OwnInfo = OwnInfo(),
    val setting: Setting = Setting(),
    val suggestion_state: String = "",
    val can_reset_preferences: Boolean = true,
    var show_profile_verify_button: Boolean = false,
    val display_event_popup: DisplayEventPopup? = null
) {
    /**
     * Declared in the body, so it is left out of the generated equals, hashCode, copy and
     * toString, and starts false.
     */
    var recievedEmptyUsersList: Boolean = false
}
