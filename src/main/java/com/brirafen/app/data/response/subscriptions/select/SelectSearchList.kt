/*
 * Groups the country, faith and status lists that arrive together in one response.
 */
package com.brirafen.app.data.response.subscriptions.select

import com.brirafen.app.data.model.applicationFields.Faith

data class SelectSearchList(
    val countries: List<Country>,
    val faiths: List<Faith>,
    val statuses: List<Statuse>
)
