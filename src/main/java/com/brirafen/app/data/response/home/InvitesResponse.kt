/*
 * Carries invite and user profile lists, report options, a paging cursor and counts, all
 * defaulting to empty, null or zero.
 */
package com.brirafen.app.data.response.home

import com.brirafen.app.data.model.Profile
import com.brirafen.app.data.response.discover.ReportOption

data class InvitesResponse(
    val invites: MutableList<Profile> = ArrayList(),
    val users: MutableList<Profile> = ArrayList(),
    val report_options:List<ReportOption> = emptyList(),
    var nextCursor: String?=null,
    val pending_invitations_count: Int=0,
    val likes_received_count:Int=0,
    val refresh_duration: Long = 0
){
    /**
     * Declared outside the constructor, so it is left out of equals, hashCode, copy and toString,
     * and starts at zero.
     */
    var refreshedTime: Long = 0
}
