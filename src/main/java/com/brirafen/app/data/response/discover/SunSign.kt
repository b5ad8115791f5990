/*
 * Pairs a sun sign's numeric id with its display name.
 */
package com.brirafen.app.data.response.discover

data class SunSign(val id: Int, val name: String)
