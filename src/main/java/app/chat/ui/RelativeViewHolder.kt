/*
 * Holds a ReportBlockBinding whose rootLayout, cast to RelativeLayout, is the item view.
 */
package app.chat.ui

import androidx.recyclerview.widget.RecyclerView
import android.widget.RelativeLayout

class RelativeViewHolder(
    val adapter: ChatAdapter,
    val binding: ReportBlockBinding,
) :
    RecyclerView.ViewHolder(binding.rootLayout as RelativeLayout)
