/*
 * Status entry where preference_only is fixed, while is_selected is mutable and defaults to false.
 */
package com.dranorex.app.data.response.subscriptions.select

data class Statuse(
    val id: Int,
    val name: String,
    val preference_only: Boolean,
    var is_selected: Boolean=false
)
