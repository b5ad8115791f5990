/*
 * Immutable model grouping a notes-left message, four lists of typed ConstantTextMessage entries
 * and one nested CompleteText value.
 */
package com.dranorex.app.data.response.subscriptions

data class ConstantText(
    val notes_left_msg: String,
    val subscription_message_list: List<ConstantTextMessage>,
    val subscription_message_list_v1: List<ConstantTextMessage>,
    val select_message_list: List<ConstantTextMessage>,
    val select_subscription_message: List<ConstantTextMessage>,
    val complete_text: CompleteText,
)
