/*
 * Holds the search filter values sent with a select list. getSearchCount counts how many filter
 * groups are narrowed from their defaults.
 */
package com.dranorex.app.data.response.select

data class SearchFilters(
	val age_from: Int,
	val age_to: Int,
	val country_id: Int,
	val faith_id: Int,
	val max_height: Int,
	val min_height: Int,
	val relationship_status_id: Int,
	val state_id: Int
) {
	fun getSearchCount(): Int {
		var count = 0
		// Height counts once if either bound is inside the 48 to 96 range. For example, min 48 and
		// max 90 adds one.
		if (min_height > 48 || max_height < 96) count++
		if (age_from > 18 || age_to < 55) count++
		if (country_id > 0) count++
		if (state_id > 0) count++
		if (relationship_status_id > 0) count++
		if (faith_id > 0) count++

		return count
	}
}
