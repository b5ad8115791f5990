/*
 * Holds one profile list row: an integer view type plus payload fields, each null by default, so
 * callers fill only some.
 */
package com.brirafen.app.data.model.profile

import com.brirafen.app.data.model.AudioPrompt
import com.brirafen.app.data.model.IceBreaker

/**
 * All properties are mutable vars with defaults, so an empty instance can be built and filled
 * later.
 */
data class RecyclerViewType(
    var viewType: Int = 0,
    var requestObject: RequestObject? = null,
    var profileNameRV: ProfileNameRv? = null,
    var profileImageRV: ProfileImageRV? = null,
    var audioPromptRV: AudioPrompt? = null,
    var icebreaker: IceBreaker? = null,
    var basics: MutableList<Pair<Int, String>>? = null,
    var work: MutableList<Pair<Int, String>>? = null,
    var add_detail: List<Pair<DiscoverAdd, Boolean>>? = null,
    var settleDown: String? = null,
    var report_block: MutableList<Pair<String, Boolean>>? = null,
    var addStory: String? = null
)
