/*
 * Holds one icebreaker question with its hint and two integer ids, all immutable.
 */
package com.dranorex.app.data.response.home.edit_profile

data class IcebreakerQuestion(
    val app_id: Int,
    val hint: String,
    val question: String,
    val question_id: Int
)
