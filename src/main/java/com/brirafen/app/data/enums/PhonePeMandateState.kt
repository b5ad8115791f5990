/*
 * Four mandate states, CREATED through FAILED, as enum constants in declaration order.
 */
package com.brirafen.app.data.enums

enum class PhonePeMandateState{
    CREATED,
    ACTIVE,
    CANCELLED,
    FAILED
}
