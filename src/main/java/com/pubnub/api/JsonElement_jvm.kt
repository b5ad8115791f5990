/*
 * Type-checked s_2 accessors, each returning null when the element is not the matching subtype,
 * which decode relies on; plus createJsonElement, which writes any object into an s_2.
 */
package com.pubnub.api

import o7.o_2
import o7.p_2
import o7.s_2
import o7.u_2
import o7.v_2
import o7.x_2

import q7.m_2

import r7.n_2

fun s_2.asString(): String? =
    if (this is x_2 && r().a is String) v() else null

fun s_2.asBoolean(): Boolean? =
    if (this is x_2 && r().a is Boolean) i() else null

fun s_2.asDouble(): Double? =
    if (this is x_2 && r().a is Number) l() else null

fun s_2.asLong(): Long? =
    if (this is x_2 && r().a is Number) s() else null

/**
 * asDouble, asLong and asNumber all accept any Number payload; they differ only in the accessor
 * they call.
 */
fun s_2.asNumber(): Number? =
    if (this is x_2 && r().a is Number) t() else null

fun s_2.asMap(): Map<String, s_2>? =
    if (this is v_2) q().a else null

fun s_2.asList(): List<s_2>? =
    if (this is p_2) m_2(p().a) else null

/**
 * Sets g on a fresh o_2 builder before building the mapper. j writes the object using its runtime
 * class, and the writer's U() result is returned.
 */
fun createJsonElement(any: Any?): s_2 {
    val builder = o_2()
    builder.g = true
    val mapper = builder.a()

    // A null input maps to the JSON null element; anything else is written into a tree
    return if (any == null) {
        u_2.a
    } else {
        val writer = n_2()
        mapper.j(any, any::class.java, writer)
        writer.U()
    }
}

fun s_2.isNull(): Boolean = this is u_2
