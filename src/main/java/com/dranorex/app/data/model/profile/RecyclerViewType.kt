/*
 * Holds one list row for a profile screen: an integer viewType plus optional payload fields, all
 * defaulting to null or 0.
 */
package com.dranorex.app.data.model.profile

import com.dranorex.app.data.model.AudioPrompt
import com.dranorex.app.data.model.IceBreaker

/**
 * As a data class, equals and hashCode compare all eleven mutable properties, so a later edit
 * changes them.
 */
data class RecyclerViewType(
    var viewType: Int = 0,
    var requestObject: RequestObject? = null,
    var profileNameRV: ProfileNameRv? = null,
    var profileImageRV: ProfileImageRV? = null,
    var audioPromptRV: AudioPrompt? = null,
    var icebreaker: IceBreaker? = null,
    var basics: List<Pair<Int, String>>? = null,
    var work: List<Pair<Int, String>>? = null,
    var add_detail: List<Pair<DiscoverAdd, Boolean>>? = null,
    var settleDown: String? = null,
    var report_block: List<Pair<String, Boolean>>? = null
)
