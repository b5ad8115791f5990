/*
 * Pairs an integer id with a name for one study entry.
 */
package com.dranorex.app.data.model.applicationFields

data class Study(
    val id: Int,
    val name: String
)
