/*
 * Groups a token, message list, report options and page count, all defaulted, so an empty instance
 * is valid.
 */
package com.brirafen.app.data.response.home.chat

import com.brirafen.app.data.response.discover.ReportOption
import com.brirafen.app.data.response.pubnub.PubnubToken

/**
 * messages is a var MutableList, so both the list and its reference can change after construction.
 */
data class Conversations(
  val grant_token_pubnub: PubnubToken? = null,
  var messages: MutableList<Message> = mutableListOf<Message>(),
  val report_options: List<ReportOption> = emptyList(),
  val totalPages: Int = 0
)
