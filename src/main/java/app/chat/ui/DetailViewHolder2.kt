package app.chat.ui

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.TwoTextBinding
import c1.f0_2

class DetailViewHolder2(val owner: ChatAdapter2, itemView: View) : f0_2(itemView) {
    val binding: TwoTextBinding

    init {
        // The ID being looked up is kept so a missing view can be reported by name.
        var id = 2131362438
        // id moves ahead before each lookup so the error names the missing view. Two
        // ConstraintLayouts and one TextView only need to exist; the binding keeps the other two
        // TextViews.
        val result: TwoTextBinding? = run {
            D9.e_2.m(id, itemView) as ConstraintLayout? ?: return@run null
            id = 2131362577
            D9.e_2.m(id, itemView) as ConstraintLayout? ?: return@run null
            id = 2131362587
            val textView = D9.e_2.m(id, itemView) as TextView? ?: return@run null
            id = 2131363135
            D9.e_2.m(id, itemView) as TextView? ?: return@run null
            id = 2131363139
            val secondTextView = D9.e_2.m(id, itemView) as TextView? ?: return@run null
            // The root cast runs only after every lookup has succeeded.
            TwoTextBinding(itemView as ConstraintLayout, textView, secondTextView, 1)
        }
        if (result == null) {
            val resourceName = itemView.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        binding = result
    }
}
