/*
 * Wraps a list of communities, defaulting to an empty list when none is passed.
 */
package com.brirafen.app.data.response.home

import com.brirafen.app.data.model.applicationFields.Community

data class CommunityListResponse(val communities: List<Community> = listOf())
