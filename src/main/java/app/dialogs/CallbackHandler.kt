/*
 * Callback whose kind picks its action: kind 0 reads a BooleanResponse from the cancel request,
 * and any other kind shows or hides the sheet's cancel layout.
 */
package app.dialogs

import android.view.View
import com.brirafen.app.data.response.home.BooleanResponse

class CallbackHandler(
    val owner: SubscriptionCancelSheet,
    val kind: Int
) : Function1<Any?, Unit> {

    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                val response = arg as BooleanResponse?
                with(owner.binding) {
                    // Only a true status reports false to subCancelled and resets the cancel
                    // state.
                    if (response!!.status) {
                        owner.subCancelled.invoke(false)

                        owner.updateCancelState(false)
                    }
                }
            }

            else -> {
                val canCancel = arg as Boolean
                owner.binding.cancelLayout.setVisibility(if (canCancel) View.VISIBLE else View.GONE)
            }
        }
    }
}
