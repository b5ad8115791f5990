/*
 * Backs two lists with one adapter and uses kind to decide how rows are counted, created and
 * bound. Kind 0 shows profile sections from items, each a DiscoverAdd paired with an error flag,
 * and kind 1 shows safety tips. What items and tips hold changes with kind, so each access casts
 * them to the type that kind stores. Clicks on kind 0 rows go through ActionClickListener, which
 * reads items and the ChatAdapter in tips.
 */
package app.chat.ui

import android.view.View
import androidx.viewbinding.ViewBindings
import androidx.recyclerview.widget.RecyclerView
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.ItemRowBinding
import app.ui.errors.CommonUtils
import com.brirafen.app.R
import com.brirafen.app.data.model.profile.DiscoverAdd
import com.brirafen.app.data.response.home.SafetyTip
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.squareup.picasso.Picasso

// kind 0 lists the profile sections still to add, kind 1 lists safety tips
class DiscoverAdapter private constructor(
    val kind: Int,
    val items: Any,
    var tips: Any?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Kind 0 starts with an empty list. tips must be set to the profile ChatAdapter before a click, because
     * the click handler dereferences it with !!.
     */
    constructor() : this(0, ArrayList<Pair<DiscoverAdd, Boolean>>(), null)
    /**
     * For kind 1, the Context lands in items and the tip list in tips; getItemCount and both
     * binders rely on this order.
     */
    constructor(context: Context, safetyTipList: List<SafetyTip?>) : this(1, context, safetyTipList)

    override fun getItemCount(): Int {
        return when (kind) {
            // Kind 1 counts the list held in tips, and a null tip still takes a row.
            0 -> (items as ArrayList<Pair<DiscoverAdd, Boolean>>).size
            else -> (tips as List<SafetyTip?>).size
        }
    }

    /**
     * The viewType argument, named kind here, is ignored; every row uses the layout picked by
     * this.kind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, kind: Int): RecyclerView.ViewHolder {
        return when (this.kind) {
            0 -> {
                // Inflated with no parent, so layout_ attributes on the row's root are not
                // applied.
                val root = LayoutInflater.from(parent.context).inflate(R.layout.item_row, null, false)
                val i1 = R.id.image
                val imageView = ViewBindings.findChildViewById<View>(root, i1) as ImageView?
                if (imageView != null) {
                    val i2 = R.id.text
                    val textView = ViewBindings.findChildViewById<View>(root, i2) as TextView?
                    if (textView != null) {
                        val binding = ItemRowBinding(root as ConstraintLayout, imageView, textView)
                        val detailsState = ChipHolder(root)
                        detailsState.details = binding
                        detailsState
                    } else throw NullPointerException(
                        "Missing required view with ID: " + root.resources.getResourceName(i2)
                    )
                } else throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(i1))
            }

            else ->
                ReactionHolder(
                    this,
                    CommonUtils.inflateView(
                        (items as Context),
                        R.layout.details_row,
                        parent,
                        false,
                        "inflate(...)"
                    ),
                )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (kind) {
            0 -> {
                val details = holder as ChipHolder
                val item = (items as ArrayList<Pair<DiscoverAdd, Boolean>>)[position]
                // Any section other than the four listed gets the Settle Down label.
                details.details.labelText.text = when (item.first) {
                    DiscoverAdd.photos -> "Add Photos"
                    DiscoverAdd.audio_prompt -> "Add Audio Prompt"
                    DiscoverAdd.written_prommpt -> "Add Written Prompt"
                    DiscoverAdd.story -> "Add My Story"
                    else -> "Add Settle Down"
                }
                // A true flag shows the error icon and false the right icon; for example, (photos,
                // true) shows Add Photos with the exclamation mark.
                val iconId = if (item.second) R.drawable.error_exclamation_circle else R.drawable.right

                val picasso = Picasso.get()
                if (iconId == 0) {
                    throw IllegalArgumentException("Resource ID must not be zero.")
                }
                picasso.load(iconId).into(details.details.iconImage, null)

                // The listener keeps the position from bind time, which ActionClickListener uses
                // to index items.
                holder.itemView.setOnClickListener(ActionClickListener(this, position, 0))
            }

            else -> {
                holder as ReactionHolder
                // Destructures the SafetyTip's first three components: text1 goes to the secondary
                // text, icon picks the drawable, and text2 goes to the primary text. A null tip
                // throws here.
                val (text1, icon, text2) = (tips as List<SafetyTip?>)[position]!!
                // icon is matched as a string: personal and financial have their own drawables,
                // and any other value gets the fallback.
                val iconId = when (icon) {
                    "personal" -> R.drawable.drop_down_menu
                    "financial" -> R.drawable.exclamation_triangle
                    else -> R.drawable.add_circle
                }

                // The Context stored in items by the kind 1 constructor drives Glide, which rounds
                // the icon's corners with a 15 px radius.
                val mContext = holder.adapter.items as Context
                Glide.with(mContext).load(iconId).transform(RoundedCorners(15)).into(holder.binding.icon)
                holder.binding.secondaryText.text = text1
                holder.binding.primaryText.text = text2
            }
        }
    }

}
