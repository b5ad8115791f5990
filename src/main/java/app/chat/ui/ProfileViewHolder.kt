package app.chat.ui

import android.view.View
import app.ui.binding.MatchesFragmentBinding
import c1.f0_2

class ProfileViewHolder(val owner: MultiViewAdapter, itemView: View) : f0_2(itemView) {
    /**
     * Created once when the holder is built and reused on every rebind.
     */
    val binding = MatchesFragmentBinding.bind(itemView)
}
