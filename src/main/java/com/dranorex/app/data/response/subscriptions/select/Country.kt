/*
 * Country entry whose mutable is_selected flag also counts in equals and hashCode.
 */
package com.dranorex.app.data.response.subscriptions.select

data class Country(
    val code: String,
    val id: Int,
    val name: String,
    var is_selected: Boolean=false
)
