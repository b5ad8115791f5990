/*
 * Two slide kinds, SHOW and HIDE, as enum constants.
 */
package com.brirafen.app.data.enums

enum class SlideType{
    SHOW,
    HIDE
}
