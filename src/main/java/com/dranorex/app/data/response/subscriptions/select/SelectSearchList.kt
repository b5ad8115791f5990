/*
 * Groups country, faith and status lists so they travel as one value.
 */
package com.dranorex.app.data.response.subscriptions.select

import com.dranorex.app.data.model.applicationFields.Faith

data class SelectSearchList(
    val countries: List<Country>,
    val faiths: List<Faith>,
    val statuses: List<Statuse>
)
