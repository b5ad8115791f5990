/*
 * Wraps a list of Community entries, which is empty by default.
 */
package com.dranorex.app.data.response.home

import com.dranorex.app.data.model.applicationFields.Community

data class CommunityListResponse(
    val communities: List<Community> = emptyList(),
)
