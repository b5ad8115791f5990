/*
 * Wraps a list of Apps in a var property, so the whole list can be replaced.
 */
package com.brirafen.app.data.model

data class CompetitorApps(
    var apps: List<Apps>
)
