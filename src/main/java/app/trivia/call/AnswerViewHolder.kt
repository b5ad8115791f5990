/*
 * Builds an AnswerRowBinding for an inflated answer row by looking up four required child views in
 * a fixed order. Construction fails with a NullPointerException naming the first view that is
 * absent, so any held instance always has binding set.
 */
package app.trivia.call

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.brirafen.app.R
import com.google.android.material.imageview.ShapeableImageView

class AnswerViewHolder(val adapter: TriviaAnswersAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {

    lateinit var binding: AnswerRowBinding
        private set

    init{
        // Id of the first required view that could not be found
        var missingId = R.id.own_image
        val ownImage = ViewBindings.findChildViewById<View>(itemView, R.id.own_image) as ShapeableImageView?
        if (ownImage != null) {
            // missingId moves on only after the previous view was found, so it always names the
            // first absent view.
            missingId = R.id.partner_image
            val partnerImage = ViewBindings.findChildViewById<View>(itemView, R.id.partner_image) as ShapeableImageView?
            if (partnerImage != null) {
                missingId = R.id.tick
                val tick = ViewBindings.findChildViewById<View>(itemView, R.id.tick) as ConstraintLayout?
                if (tick != null) {
                    missingId = R.id.option
                    val option = ViewBindings.findChildViewById<View>(itemView, R.id.option) as TextView?
                    if (option != null) {
                        // The row root itself must be a ConstraintLayout, or this cast throws.
                        binding = AnswerRowBinding(
                            itemView as ConstraintLayout,
                            ownImage,
                            partnerImage,
                            tick,
                            option,
                            11
                        )
                    }
                }
            }
        }
        // binding is assigned only when all four lookups succeed, so an uninitialized binding
        // means one was missing.
        if (!this::binding.isInitialized) {
            // For example, if own_image and partner_image exist but tick does not, missingId is
            // still R.id.tick and that resource name is reported.
            val resourceName = itemView.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }

    }
}
