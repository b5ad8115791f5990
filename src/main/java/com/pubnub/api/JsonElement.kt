/*
 * Recursively turns an s_2 tree into plain Kotlin maps, lists, scalars or null.
 */
package com.pubnub.api

import o7.s_2

fun s_2.decode(): Any? {
    if (isNull()) {
        return null
    }

    val map = asMap()
    if (map != null) {
        return map.mapValues { (_, value) -> value.decode() }
    }

    val list = asList()
    if (list != null) {
        return list.map { element -> element.decode() }
    }

    // A numeric value returns a Number because that check comes first; anything else falls through
    // to null.
    return asNumber() ?: asBoolean() ?: asString()
}
