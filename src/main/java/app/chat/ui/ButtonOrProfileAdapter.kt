/*
 * Adapts one list to a RecyclerView in one of two modes fixed at construction: mode 0 shows
 * profile cards from Profile items, and mode 1 shows image buttons whose items are drawable
 * resource IDs. The public constructors choose the mode by listener type, with
 * ProfileActionHandler giving 0 and MenuCallback giving 1, while the private one keeps the items
 * and listener untyped. onCreateViewHolder and onBindViewHolder switch on the same mode, so the
 * holder one creates is the one the other casts to. Clicks go to LikeToggleListener or
 * ActionClickListener objects built with this adapter, the row position and a kind number.
 */
package app.chat.ui

import com.brirafen.app.R
import androidx.recyclerview.widget.RecyclerView
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.chat.AppUtils
import app.helpcenter.ProfileActionHandler
import app.ui.callbacks.MenuCallback
import app.ui.errors.CommonUtils
import com.brirafen.app.data.model.Profile
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop

class ButtonOrProfileAdapter private constructor(
    val mode: Int,
    val context: Context,
    val items: List<*>,
    val listener: Any
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    // Secondary constructor for button adapter
    constructor(
        context: Context,
        buttonList: List<*>,
        onButtonClickBehavior: MenuCallback
    ) : this(1, context, buttonList, onButtonClickBehavior)
    
    // Secondary constructor for profile adapter
    constructor(
        context: Context,
        recentPassesList: List<*>,
        viewProfile: ProfileActionHandler
    ) : this(0, context, recentPassesList, viewProfile)
    /**
     * Both branches return the list size, so the count does not depend on mode.
     */
    override fun getItemCount(): Int = when (mode) {
        0 -> items.size
        else -> items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (mode) {
            0 -> {
                // The cast relies on onCreateViewHolder creating a RecentPassViewHolder in mode 0,
                // and each item must also be a Profile or the cast below throws
                // ClassCastException.
                val viewHolder = holder as RecentPassViewHolder
                val binding = viewHolder.binding
                val adapter = viewHolder.adapter
                val profile = adapter.items[position] as Profile
                try {
                    // avatar is used when it is non-null, otherwise the first photo; an empty
                    // photos list throws here, and the catch records it so the rest of the row
                    // still binds.
                    Glide.with(adapter.context)
                        .load(profile.avatar ?: profile.photos[0].photo)
                        .transform(CenterCrop(), CircleCrop())
                        .into(binding.avatarView)
                } catch (e: Exception) {
                    AppUtils.recordException(e)
                    e.printStackTrace()
                }
                binding.nameText.text = profile.general_information.first_name.toString()
                binding.locationText.text = profile.general_information.location?.summary
                binding.onlineDot.visibility =
                    if (profile.last_seen != null) View.VISIBLE else View.GONE
                if (profile.has_sent_request) {
                    binding.requestIcon.visibility = View.GONE
                } else {
                    binding.requestIcon.visibility = View.VISIBLE
                }
                // The label copies the icon's visibility, so it must come after the if above; both
                // are hidden once has_sent_request is true.
                binding.requestLabel.visibility = binding.requestIcon.visibility
                // INVISIBLE rather than GONE hides the divider on the last row while keeping its
                // space.
                binding.divider.visibility =
                    if (position == adapter.items.lastIndex) View.INVISIBLE else View.VISIBLE

                binding.cardLayout.setOnClickListener(
                    LikeToggleListener(
                        adapter,
                        position,
                        0
                    )
                )
                binding.requestIcon.setOnClickListener(
                    LikeToggleListener(
                        adapter,
                        position,
                        1
                    )
                )
            }

            else -> {
                val buttonHolder = holder as AvatarHolder
                // In button mode each item is a Number taken as a drawable resource ID, so Int and
                // Long elements both work.
                val btn = (items[position] as Number).toInt()
                val binding = buttonHolder.binding
                binding.imageView.setImageResource(btn)

                binding.imageView.setOnClickListener(
                    ActionClickListener(
                        this, position, 2
                    )
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (mode) {
            0 -> {
                val view = CommonUtils.inflateView(context, R.layout.item_button_or_profile, parent, false, "inflate(...)")
                RecentPassViewHolder(this, view)
            }

            else -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_button_or_profile_2, parent, false)
                AvatarHolder(view)
            }
        }
    }

}
