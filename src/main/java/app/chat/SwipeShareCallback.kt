/*
 * ItemTouchHelper callback that lets list rows slide right to reveal an animated round badge and
 * icon; onMove and onSwiped do nothing. getMovementFlags stores the row view and loads both
 * drawables, and onChildDraw relies on both. onChildDraw stops the row near 130dp and eases
 * animationProgress up or down each frame. From that progress it derives icon scale and alpha,
 * plays one haptic tick per swipe and paints the icon. The state fields persist across frames and
 * reset when the row returns to x 0.
 */
package app.chat

import com.brirafen.app.R
import android.content.Context
import app.chat.AppUtils.dpToPx
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.core.dispatch.MultiTypeDelegate

class SwipeShareCallback(val context: Context, val swipeControllerActions: MultiTypeDelegate) : ItemTouchHelper.Callback() {
    var lastDx = 0f
    var animationProgress = 0f
    var lastTimeMillis = 0L
    /**
     * One-shot switch: when it is true, the next convertToAbsoluteDirection call reports no
     * direction and clears it.
     */
    var suppressNextFlags = false
    var hapticPlayed = false
    var swipeStarted = false

    lateinit var imageDrawable: Drawable
    lateinit var shareRound: Drawable
    lateinit var mView: View

    override fun convertToAbsoluteDirection(flags: Int, layoutDirection: Int): Int {
        if (suppressNextFlags) {
            suppressNextFlags = false
            return 0
        }
        return super.convertToAbsoluteDirection(flags, layoutDirection)
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        mView = viewHolder.itemView
        // Starts non-zero and is zeroed for excluded view types, so it only marks whether the row
        // is allowed to move.
        var defaultMovementFlags = makeMovementFlags(0, ItemTouchHelper.RIGHT)
        val viewType = viewHolder.itemViewType
        imageDrawable = ContextCompat.getDrawable(context, 2131231211)!!
        shareRound = ContextCompat.getDrawable(context, 2131231212)!!
        when (viewType) {
            1, 2, 3, 10, 11, 12 -> {
                defaultMovementFlags = 0
            }

            else -> {}
        }

        return if (defaultMovementFlags != 0) {
            // Fixed flag value returned for every allowed row; the computed flags are only
            // compared against 0.
            2056
        } else {
            0
        }
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun onChildDraw(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val threshold = dpToPx(context, 30)

        // 1 is the swipe action state
        if (actionState == 1) {
            recyclerView.setOnTouchListener(ChatSwipeListener(this, viewHolder))
        }

        // Stop moving the item once it passes 130dp, unless it moves back
        if (mView.translationX < dpToPx(context, 130) || dX < lastDx) {
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            // lastDx changes only while the row may move, so a later, smaller dX is still
            // recognised as moving back.
            lastDx = dX
            swipeStarted = true
        }

        if (viewHolder == null) return

        val translationX = mView.translationX
        val currentTime = System.currentTimeMillis()
        // Frame time is capped at 17ms, so even the first frame (lastTimeMillis 0) adds at most
        // about 0.094 to progress. A full fade from 0 to 1 takes about 11 frames.
        val elapsedTime = Math.min(17L, currentTime - lastTimeMillis)
        lastTimeMillis = currentTime

        val isSwiping = translationX >= threshold

        when {
            isSwiping && animationProgress < 1f -> {
                animationProgress += elapsedTime / 180f
                if (animationProgress > 1f) {
                    animationProgress = 1f
                } else {
                    mView.invalidate()
                }
            }

            isSwiping -> {}

            // Once the row is back at or left of its rest position, progress and the per-swipe
            // flags are cleared, so the next swipe starts fresh.
            translationX <= 0f -> {
                animationProgress = 0f
                swipeStarted = false
                hapticPlayed = false
            }

            animationProgress > 0f -> {
                animationProgress -= elapsedTime / 180f
                if (animationProgress < 0.1f) {
                    animationProgress = 0f
                } else {
                    mView.invalidate()
                }
            }
        }

        // Get animation progress for scales and alphas
        val animationScale: Float
        val animationAlpha: Float
        if (isSwiping) {
            // Past the threshold the icon overshoots: progress 0.4 gives scale 0.6, 0.8 gives 1.2,
            // and 1.0 settles back to 1.0. Alpha reaches 255 at progress 0.8.
            if (animationProgress <= 0.8f) {
                animationScale = animationProgress / 0.8f * 1.2f
            } else {
                animationScale = 1.2f - (animationProgress - 0.8f) / 0.2f * 0.2f
            }
            animationAlpha = Math.min(255.0f, animationProgress / 0.8f * 255.0f)
        } else {
            // While fading out, scale and alpha follow progress linearly; for example, 0.5 gives
            // scale 0.5 and alpha 127.
            animationScale = animationProgress
            animationAlpha = Math.min(255.0f, animationProgress * 255.0f)
        }

        shareRound.alpha = animationAlpha.toInt()
        imageDrawable.alpha = animationAlpha.toInt()

        // Haptic feedback when swipe passes 100dp
        if (swipeStarted && !hapticPlayed && mView.translationX >= dpToPx(context, 100)) {
            mView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
            hapticPlayed = true
        }

        // Calculate final x and y positions for circular icon drawing
        val maxIconX = dpToPx(context, 130)
        // The icon sits halfway across the exposed strip; for example, translationX 80px puts it
        // at x 40. Beyond 130dp it stays at half of 130dp.
        var finalIconX = if (mView.translationX > maxIconX) maxIconX / 2 else (mView.translationX / 2).toInt()
        val finalIconY = mView.measuredHeight / 2 + mView.top

        // Draw share icon background
        shareRound.setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(context, R.color.share_round_tint), PorterDuff.Mode.MULTIPLY))
        // At scale 1 the badge is a 36dp square around the icon centre, and it grows or shrinks
        // with animationScale.
        shareRound.setBounds(
            (finalIconX - dpToPx(context, 18) * animationScale).toInt(),
            (finalIconY - dpToPx(context, 18) * animationScale).toInt(),
            (finalIconX + dpToPx(context, 18) * animationScale).toInt(),
            (finalIconY + dpToPx(context, 18) * animationScale).toInt()
        )
        shareRound.draw(canvas)

        // Draw share icon
        imageDrawable.setBounds(
            (finalIconX - dpToPx(context, 12) * animationScale).toInt(),
            (finalIconY - dpToPx(context, 11) * animationScale).toInt(),
            (finalIconX + dpToPx(context, 12) * animationScale).toInt(),
            (finalIconY + dpToPx(context, 10) * animationScale).toInt()
        )
        imageDrawable.draw(canvas)

        shareRound.alpha = 255
        imageDrawable.alpha = 255
    }
}
