package app.chat.ui

import androidx.recyclerview.widget.RecyclerView
import android.widget.RelativeLayout
import e6.ActionDialogBinding

/**
 * rootLayout must be a RelativeLayout, or construction throws ClassCastException.
 */
class RelativeViewHolder(
    val adapter: ChatAdapter,
    val binding: ActionDialogBinding,
) :
    RecyclerView.ViewHolder(binding.rootLayout as RelativeLayout)
