/*
 * Holds the search filter values and counts how many filter groups are narrowed or set.
 */
package com.brirafen.app.data.response.select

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
        // Each range adds one when either bound tightens; 48..96 and 18..55 with all ids zero give
        // a count of 0.
        var count = if (min_height > 48 || max_height < 96) 1 else 0
        if (age_from > 18 || age_to < 55) count++
        if (country_id > 0) count++
        if (state_id > 0) count++
        if (relationship_status_id > 0) count++
        if (faith_id > 0) count++
        return count
    }
}
