package app.chat.ui

import android.view.View
import app.chat.AppUtils
import app.helpcenter.EditProfileResponseHandler
import app.helpcenter.IcebreakerSelectHandler

/**
 * Kind 1 adds, kind 0 edits, and other kinds remove. Each forwards the row position to the
 * matching handler held by the adapter.
 */
class IndexClickListener(
    val owner: OptionAdapter,
    val position: Int,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            1 -> {
                AppUtils.disableViewBriefly(view!!)
                val listener = owner.primary as IcebreakerSelectHandler
                listener.invoke(position)
            }

            0 -> {
                AppUtils.disableViewBriefly(view!!)
                val listener = owner.secondary as IcebreakerSelectHandler

                listener.invoke(position)
            }

            else -> {
                AppUtils.disableViewBriefly(view!!)
                val listener = owner.selection as EditProfileResponseHandler

                listener.invoke(position)
            }
        }
    }
}
