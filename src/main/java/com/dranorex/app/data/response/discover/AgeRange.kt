/*
 * Holds a mutable age range that defaults to 18 through 55.
 */
package com.dranorex.app.data.response.discover

data class AgeRange(
    var max_age: Int = 55,
    var min_age: Int = 18
)
