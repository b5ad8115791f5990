package app.chat.ui

import android.view.View
import app.ui.binding.TitleOnlyBinding
import c1.f0_2

class TypingHolder(val adapter: MultiViewAdapter, itemView: View) : f0_2(itemView) {
    /**
     * The binding is created once per holder, at construction.
     */
    val binding: TitleOnlyBinding = TitleOnlyBinding.bind(itemView)

}
