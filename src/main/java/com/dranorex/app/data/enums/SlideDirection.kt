/*
 * Four directions; ordinals run 0 to 3 in the order UP, DOWN, LEFT, RIGHT.
 */
package com.dranorex.app.data.enums

enum class SlideDirection {
    UP, DOWN, LEFT, RIGHT
}
