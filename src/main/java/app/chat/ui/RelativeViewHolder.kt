package app.chat.ui

import android.widget.RelativeLayout
import c1.f0_2
import e6.ActionDialogBinding

/**
 * rootLayout must be a RelativeLayout, or construction throws ClassCastException.
 */
class RelativeViewHolder(
    val adapter: ChatAdapter,
    val binding: ActionDialogBinding,
) :
    f0_2(binding.rootLayout as RelativeLayout)
