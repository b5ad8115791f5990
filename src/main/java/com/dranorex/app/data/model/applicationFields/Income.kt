/*
 * The plainest option: only an id and a name, with no selection flags.
 */
package com.dranorex.app.data.model.applicationFields

data class Income(
    val id: Int,
    val name: String
)
