/*
 * Chains animations and toggles visibility from one listener whose behaviour is picked by kind.
 * Kinds 0 and 1 start a follow-up alpha animation on a feedback image of a DiscoverFragment or
 * ViewProfileFragment when the first animation ends, so owner and payload must be of those types.
 * Any other kind treats owner as a SlideType and payload as a View, which is made visible on start
 * and hidden at the end only for HIDE.
 */
package app.ui.callbacks

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.brirafen.app.data.enums.SlideType
import com.brirafen.app.ui.home.ViewProfileFragment

class AnimationEndListener(
    private val kind: Int,
    private val owner: Any,
    private val payload: Any
) : Animation.AnimationListener {
    private fun ignoreAnimation(animation: Animation) {}

    private fun skipAnimation(animation: Animation) {}

    private fun discardAnimation(animation: Animation) {}

    private fun dropAnimation(animation: Animation) {}

    private fun passAnimation(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation?) {
        when (kind) {
            0 -> {
                val fragment = owner as DiscoverFragment
                // The binding is forced non-null, so this throws if the fragment's view is gone
                // when the animation ends.
                val binding = fragment.binding!!
                val view = binding.actionAnimationImage
                val anim = payload as AlphaAnimation
                view.startAnimation(anim)
            }
            1 -> {
                val profileFragment = owner as ViewProfileFragment
                val profileBinding = profileFragment.binding!!
                val profileView = profileBinding.actionFeedbackIcon
                val profileAnim = payload as AlphaAnimation
                profileView.startAnimation(profileAnim)
            }
            else -> {
                // A view that is not hiding stays visible; INVISIBLE keeps its layout space,
                // unlike GONE.
                if (owner as SlideType == SlideType.HIDE) {
                    (payload as View).setVisibility(View.INVISIBLE)
                }
            }
        }
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationStart(animation: Animation?) {
        when (kind) {
            0, 1 -> {}
            else -> { (payload as View).setVisibility(View.VISIBLE) }
        }
    }
}
