/*
 * Carries invites and users with report options, a paging cursor, counts and a refresh duration.
 */
package com.dranorex.app.data.response.home

import com.dranorex.app.data.model.Profile
import com.dranorex.app.data.response.discover.ReportOption

data class InvitesResponse(
    val invites: List<Profile> = mutableListOf(),
    val users: List<Profile> = mutableListOf(),
    val report_options: List<ReportOption> = emptyList(),
    var nextCursor: String? = null,
    val pending_invitations_count: Int = 0,
    val likes_received_count: Int = 0,
    val refresh_duration: Long = 0L
) {
    /**
     * Declared in the body, so equals and copy ignore it; it starts at zero.
     */
    var refreshedTime: Long = 0L
}
