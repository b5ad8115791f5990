/*
 * One named community with its own id and a faith_id; Faith.communities holds these.
 */
package com.dranorex.app.data.model.applicationFields

data class Community(
    val faith_id: Int,
    val id: Int,
    val name: String
)
