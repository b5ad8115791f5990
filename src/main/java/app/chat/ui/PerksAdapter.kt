/*
 * Binds a list of Perks to rows of three texts and three icons. Per-perk flags decide which icons
 * and short texts show. One of three styles then sets the text colors and icon images: isPrimary
 * first, then isSecondary, else a default. hidePlusIcon and hideAllBadges are applied last and
 * override both. onCreateViewHolder inflates the row, requires each child view by id in a fixed
 * order, and packs the found views into a MatchesFragmentBinding stored on a SwipeCardHolder,
 * throwing if any view is absent.
 */
package app.chat.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.brirafen.app.data.response.subscriptions.Perks
import app.ui.binding.MatchesFragmentBinding

/**
 * isPrimary takes precedence over isSecondary when both are true; with neither set, the default
 * style applies.
 */
class PerksAdapter(
    val perksList: List<Perks>,
    val isSecondary: Boolean,
    val isPrimary: Boolean,
    val hidePlusIcon: Boolean,
    val hideAllBadges: Boolean,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return perksList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val context = holder.itemView.context
        // Only SwipeCardHolder instances come from onCreateViewHolder, and their details binding
        // is set there before the holder is returned.
        holder as SwipeCardHolder
        holder.details.run {
            (primaryView as TextView).text = perksList[position].text
            // Each flag sets visibility in both directions, so a recycled row never keeps the
            // previous perk's icon state.
            if (perksList[position].is_plus) {
                (badgeIcon as ImageView).visibility = View.VISIBLE
            } else {
                (badgeIcon as ImageView).visibility = View.GONE
            }
            if (perksList[position].is_premium) {
                (markerIcon as ImageView).visibility = View.VISIBLE
            } else {
                (markerIcon as ImageView).visibility = View.GONE
            }
            if (perksList[position].is_select) {
                (trailingView as ImageView).visibility = View.VISIBLE
            } else {
                (trailingView as ImageView).visibility = View.GONE
            }
            // A null or empty short text hides its view, and the text is only assigned when the
            // view is shown.
            if (perksList[position].short_text_one.isNullOrEmpty()) {
                (captionText as TextView).visibility = View.GONE
            } else {
                (captionText as TextView).visibility = View.VISIBLE
                (captionText as TextView).text = perksList[position].short_text_one
            }
            if (perksList[position].short_text_two.isNullOrEmpty()) {
                (secondaryView as TextView).visibility = View.GONE
            } else {
                (secondaryView as TextView).visibility = View.VISIBLE
                (secondaryView as TextView).text = perksList[position].short_text_two
            }
            // Every style branch sets the color of all three texts and the image of all three
            // icons, using hard-coded resource ids, so a recycled row never mixes two styles.
            if (isPrimary) {
                (captionText as TextView).setTextColor(ContextCompat.getColor(context, 2131100459))
                (secondaryView as TextView).setTextColor(ContextCompat.getColor(context, 2131100459))
                (primaryView as TextView).setTextColor(ContextCompat.getColor(context, 2131099685))
                (badgeIcon as ImageView).setImageResource(2131231376)
                (markerIcon as ImageView).setImageResource(2131231447)
                (trailingView as ImageView).setImageResource(2131231447)
            } else if (isSecondary) {
                (secondaryView as TextView).setTextColor(ContextCompat.getColor(context, 2131100458))
                (badgeIcon as ImageView).setImageResource(2131231446)
                // When that string resource equals either literal, the secondary style uses a
                // different marker image and a different color for the primary and caption texts.
                if (context.getString(2132017183) == "Neetho" || context.getString(
                        2132017183
                    ) == "Anbe"
                ) {
                    (markerIcon as ImageView).setImageResource(2131231449)
                    (primaryView as TextView).setTextColor(ContextCompat.getColor(context, 2131100526))
                    (captionText as TextView).setTextColor(ContextCompat.getColor(context, 2131100526))
                } else {
                    (markerIcon as ImageView).setImageResource(2131231377)
                    (primaryView as TextView).setTextColor(ContextCompat.getColor(context, 2131099685))
                    (captionText as TextView).setTextColor(ContextCompat.getColor(context, 2131099685))
                }
                (trailingView as ImageView).setImageResource(2131231446)
            } else {
                (captionText as TextView).setTextColor(ContextCompat.getColor(context, 2131100458))
                (secondaryView as TextView).setTextColor(ContextCompat.getColor(context, 2131100526))
                (primaryView as TextView).setTextColor(ContextCompat.getColor(context, 2131100526))
                (badgeIcon as ImageView).setImageResource(2131231446)
                (markerIcon as ImageView).setImageResource(2131231446)
                (trailingView as ImageView).setImageResource(2131231449)
            }
            // These overrides run after the per-perk flags, so an is_plus perk still loses its
            // badge when hidePlusIcon is set.
            if (hidePlusIcon)
                (badgeIcon as ImageView).visibility = View.GONE
            // Hides the caption even when short_text_one is non-empty; secondaryView and
            // trailingView are not affected.
            if (hideAllBadges) {
                (captionText as TextView).visibility  = View.GONE
                (badgeIcon as ImageView).visibility = View.GONE
                (markerIcon as ImageView).visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflating with a null parent means the row root's layout parameters are not resolved
        // against the RecyclerView.
        val view = LayoutInflater.from(parent.context).inflate(2131558677, null, false)
        // every required child is looked up in turn; the last id tried is reported when one is missing
        var missingId = 2131362429
        // Four of the ids only have to resolve to a LinearLayout. The three icons and three texts
        // found along the way are kept for the binding.
        if (D9.e_2.m(2131362429, view) as LinearLayout? != null) {
            missingId = 2131362775
            if (D9.e_2.m(2131362775, view) as LinearLayout? != null) {
                missingId = 2131362776
                val firstIcon = D9.e_2.m(2131362776, view) as ImageView?
                if (firstIcon != null) {
                    missingId = 2131362809
                    if (D9.e_2.m(2131362809, view) as LinearLayout? != null) {
                        missingId = 2131362810
                        val firstText = D9.e_2.m(2131362810, view) as TextView?
                        if (firstText != null) {
                            missingId = 2131362813
                            val secondIcon = D9.e_2.m(2131362813, view) as ImageView?
                            if (secondIcon != null) {
                                missingId = 2131362966
                                if (D9.e_2.m(2131362966, view) as LinearLayout? != null) {
                                    missingId = 2131362969
                                    val secondText = D9.e_2.m(2131362969, view) as TextView?
                                    if (secondText != null) {
                                        missingId = 2131362975
                                        val thirdIcon = D9.e_2.m(2131362975, view) as ImageView?
                                        if (thirdIcon != null) {
                                            missingId = 2131363229
                                            val thirdText = D9.e_2.m(2131363229, view) as TextView?
                                            if (thirdText != null) {
                                                // The inflated root itself must be a RelativeLayout,
                                                // or this cast throws ClassCastException.
                                                val layout = view as RelativeLayout
                                                val binding = MatchesFragmentBinding(
                                                    layout,
                                                    firstIcon,
                                                    firstText,
                                                    secondIcon,
                                                    secondText,
                                                    thirdIcon,
                                                    thirdText
                                                )
                                                // details is assigned before the holder is returned
                                                // because onBindViewHolder reads it on every bind.
                                                val holder = SwipeCardHolder(layout)
                                                holder.details = binding
                                                return holder
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Thrown instead of returning a holder, so a layout missing any child fails at creation
        // rather than during binding.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }
}
