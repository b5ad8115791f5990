/*
 * Holds the view sets for the profile-card row types, each a plain holder of views that are found
 * elsewhere and passed in. Every class answers ViewBinding.getRoot with its outermost layout.
 * Several add read-only properties that return an existing view under a second name, so two names
 * always point at the same widget and no extra state is kept. Because all views come through
 * positional constructors, a caller must keep the declared order.
 */
package app.chat.ui

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.masoudss.lib.WaveformSeekBar

/*
 * The rows of ChatAdapter's profile cards, each as ChatAdapter.onCreateViewHolder looks them up.
 */

/** Type 1: college, designation and the verified badge under the name. */
class NotificationInfoBinding(
    val root: RelativeLayout,
    val collegeText: TextView,
    val designationText: TextView,
    val verifiedText: TextView
) : ViewBinding {
    override fun getRoot(): View = root
}

/** Type 2: a profile photo with its prompt, location and options button. */
class ProfileImageBinding(
    val root: ConstraintLayout,
    val secondView: ConstraintLayout,
    val imageLayout: RelativeLayout,
    val imageView: ImageView,
    val valueView: RelativeLayout,
    val captionView: TextView,
    val labelView: TextView,
    val extraView: ImageView
) : ViewBinding {
    // The options button, disabled while its action runs.
    val card: ImageView get() = imageView
    /**
     * getRoot returns root, not card or any of the inner layouts.
     */
    override fun getRoot(): View = root
}

/** Type 4: the report / block actions at the end of a profile. */
class ReportBlockBinding(
    val rootLayout: RelativeLayout,
    val firstActionText: TextView,
    val secondActionText: TextView,
    val detailsLayout: ConstraintLayout,
    val optionsLayout: LinearLayout,
    val thirdActionText: TextView
) : ViewBinding {
    /**
     * In this class the root is named rootLayout, and a caller holding it only as a ViewBinding
     * reaches it through getRoot.
     */
    override fun getRoot(): View = rootLayout
}

/** Type 6: an audio prompt with its play, pause and edit icons and the waveform. */
class AudioPromptBinding(
    val root: RelativeLayout,
    val editIcon: ImageView,
    val container: RelativeLayout,
    val pauseIcon: ImageView,
    val playIcon: ImageView,
    val questionText: TextView,
    val waveformSeekBar: WaveformSeekBar
) : ViewBinding {
    // AudioPromptHolder and the click listeners name the same views by their role.
    val primaryView: ImageView get() = playIcon
    val secondaryView: ImageView get() = pauseIcon
    /**
     * Each alias is a getter rather than a stored field, so it reads the constructor's view every
     * time; trailingView and waveformSeekBar are the same WaveformSeekBar.
     */
    val trailingView: WaveformSeekBar get() = waveformSeekBar
    val animationView: ImageView get() = editIcon
    override fun getRoot(): View = root
}

/** Types 8 and 13: a settle-down or story card with its edit icon. */
class PromptCardBinding(
    val root: CardView,
    val container: RelativeLayout,
    val icon: ImageView,
    val title: TextView
) : ViewBinding {
    /**
     * Lets a caller that has the views in title, container, icon order build the binding; it
     * reorders them into the primary constructor, so PromptCardBinding(root, t, c, i) ends with
     * container = c, icon = i and title = t.
     */
    constructor(root: CardView, title: TextView, container: RelativeLayout, icon: ImageView) : this(root, container, icon, title)
    override fun getRoot(): View = root
}

/** Type 9: an ice breaker's question and answer with its edit icon. */
class IcebreakerCardBinding(
    val root: CardView,
    val answerText: TextView,
    val editIcon: ImageView,
    val container: RelativeLayout,
    val questionText: TextView
) : ViewBinding {
    /**
     * rootView gives the root typed as CardView, while getRoot widens the same object to View.
     */
    val rootView: CardView get() = root
    override fun getRoot(): View = root
}

/** Type 10: the horizontal list of details still to add. */
class AddDetailsBinding(
    val root: RelativeLayout,
    val recyclerView: RecyclerView
) : ViewBinding {
    override fun getRoot(): View = root
}
