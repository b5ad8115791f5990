/*
 * Two slide modes: SHOW has ordinal 0 and HIDE has ordinal 1.
 */
package com.dranorex.app.data.enums

enum class SlideType {
    SHOW, HIDE
}
