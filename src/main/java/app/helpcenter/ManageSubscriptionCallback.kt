/*
 * Callback for the subscription screen, with kind choosing what it does. Kind 0 takes a Boolean
 * and shows or hides the progress container to match it. Any other kind takes a BaseResponse. A
 * non-null response shows its message as a banner over the root layout and then sets the view
 * model's mutablePlan to null, while a null response does nothing.
 */
package app.helpcenter

import android.widget.LinearLayout
import app.chat.AppUtils
import com.brirafen.app.data.model.BaseResponse
import com.brirafen.app.ui.home.menu.ManageSubscriptionFragment

final class ManageSubscriptionCallback(
    val fragment: ManageSubscriptionFragment,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        when (kind) {
            0 -> {
                val isLoading = o as Boolean
                val progressContainer: LinearLayout = fragment.binding.progressContainer as LinearLayout
                val visibility = if (isLoading) 0 else 8
                progressContainer.setVisibility(visibility)
            }

            else -> {
                val response = o as BaseResponse?
                if (response != null) {
                    AppUtils.showBannerMessage(
                        fragment.requireContext(),
                        fragment.binding.rootLayout,
                        response.message
                    )
                    fragment.manageSubViewModel.mutablePlan.value = null
                }
            }
        }
    }
}
