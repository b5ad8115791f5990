/*
 * Holds first-install and last-update times, both kept as strings rather than parsed values.
 */
package com.brirafen.app.data.model

data class CompetitorAppInfo(
    val first_install_time: String,
    val last_update_time: String
)
