/*
 * Holds one icebreaker question, its hint and two integer identifiers.
 */
package com.brirafen.app.data.response.home.edit_profile

data class IcebreakerQuestion(
    val app_id: Int,
    val hint: String,
    val question: String,
    val question_id: Int
)
