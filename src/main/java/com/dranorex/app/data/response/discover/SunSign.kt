/*
 * Pairs a sun sign id with its name.
 */
package com.dranorex.app.data.response.discover

data class SunSign(
    val id: Int,
    val name: String
)
