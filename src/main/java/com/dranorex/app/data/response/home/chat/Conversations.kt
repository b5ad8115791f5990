/*
 * Holds conversation messages, report options and a page count; only messages can be reassigned
 * after construction.
 */
package com.dranorex.app.data.response.home.chat

import com.dranorex.app.data.response.discover.ReportOption

import java.util.ArrayList

data class Conversations(
    var messages: List<Message> = ArrayList(),
    val report_options: List<ReportOption> = emptyList(),
    val totalPages : Int = 0,
)
