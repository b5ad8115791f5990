package app.trivia.call

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import c1.f0_2
import com.brirafen.app.R
import com.google.android.material.imageview.ShapeableImageView
import databinding.AuthUser

/**
 * Binds the four required child views of an answer row; construction throws if any of them is
 * absent.
 */
class AnswerViewHolder(val adapter: TriviaAnswersAdapter, itemView: View) : f0_2(itemView) {

    lateinit var binding: AuthUser
        private set

    init{
        // Id of the first required view that could not be found
        var missingId = R.id.own_image
        val ownImage = D9.e_2.m(R.id.own_image, itemView) as ShapeableImageView?
        if (ownImage != null) {
            missingId = R.id.partner_image
            val partnerImage = D9.e_2.m(R.id.partner_image, itemView) as ShapeableImageView?
            if (partnerImage != null) {
                missingId = R.id.tick
                val tick = D9.e_2.m(R.id.tick, itemView) as ConstraintLayout?
                if (tick != null) {
                    missingId = R.id.option
                    val option = D9.e_2.m(R.id.option, itemView) as TextView?
                    if (option != null) {
                        binding = AuthUser(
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
        // binding is only set when all four lookups succeed. Otherwise missingId names the first
        // one that failed, for example tick when both images were found.
        if (!this::binding.isInitialized) {
            val resourceName = itemView.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }

    }
}
