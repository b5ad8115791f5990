/*
 * Binds one list of options into RecyclerView rows for several screens, choosing the row layout,
 * item type and host fragment type from viewType. getItems, getBinding and onBindViewHolder each
 * cast data and fragment to the types for the current viewType, so a mismatched pair fails with
 * ClassCastException. Selection state lives in the host fragment's selected-index fields. Click
 * handling is handed to listener objects that are built for each row with the position, a kind
 * number and, for some rows, this adapter or the row binding.
 */
package app.ui.callbacks

import com.brirafen.app.R
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.chat.BaseBindingAdapter
import app.chat.BindingViewHolder
import app.chat.ui.ActionClickListener
import app.chat.ui.ClickHandler
import app.helpcenter.PreferenceModel
import app.ui.binding.CaptionRowBinding
import app.ui.binding.CardContentBinding
import app.ui.binding.ImageTextItemBinding
import app.ui.binding.LabelRowBinding
import androidx.recyclerview.widget.RecyclerView
import com.brirafen.app.data.model.FieldSelectorFragmentArgument
import com.brirafen.app.data.response.discover.DeleteReason
import com.brirafen.app.data.response.discover.ReportOption
import com.brirafen.app.data.response.home.edit_profile.ImagePrompts
import com.brirafen.app.ui.home.ReportAccountFragment
import com.brirafen.app.ui.home.menu.DeleteAccountFragment
import com.brirafen.app.ui.home.menu.HelpCenterFragment
import com.brirafen.app.ui.home.menu.ImagePromptListFragment
import com.brirafen.app.ui.home.menu.PreferencesFragment
import com.brirafen.app.ui.onBoarding.FieldSelectorFragment
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings

// viewType: 0 report reasons, 1 delete reasons, 2 help topics, 3 image prompts, 4 preferences, else field selector
class OptionListAdapter(
    val fragment: Fragment,
    val data: Any,
    val viewType: Int
) : BaseBindingAdapter() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                val binding = (holder as BindingViewHolder).binding as ImageTextItemBinding
                binding.title.text = (data as List<ReportOption>)[position].name

                // Report rows are matched by option id, not by position, against
                // ReportAccountFragment.selectedIndex. Example: an option with id 4 at position 0
                // is selected when selectedIndex is 4.
                val isSelected =
                    (data as List<ReportOption>)[position].id == (fragment as ReportAccountFragment).selectedIndex
                binding.icon.isSelected = (isSelected)
                // Each bind passes this adapter and kind 0 to a new OptionClickListener, which
                // replaces any listener left from an earlier bind of a recycled row.
                binding.root.setOnClickListener(
                    OptionClickListener(
                        fragment,
                        data as List<ReportOption>,
                        position,
                        this,
                        0
                    )
                )
            }

            1 -> {
                val binding = (holder as BindingViewHolder).binding as ImageTextItemBinding
                binding.title.text = (data as List<DeleteReason>)[position].name

                // Delete rows are likewise matched by id, here against
                // DeleteAccountFragment.selectedReasonIndex.
                val isSelected =
                    (data as List<DeleteReason>)[position].id == (fragment as DeleteAccountFragment).selectedReasonIndex
                binding.icon.isSelected = (isSelected)
                binding.root.setOnClickListener(
                    OptionClickListener(
                        fragment,
                        data as List<DeleteReason>,
                        position,
                        this,
                        1
                    )
                )
            }

            2 -> {
                val binding = (holder as BindingViewHolder).binding as LabelRowBinding
                // Help items are label and action pairs; only the label is shown, and the whole
                // pair list goes to ActionClickListener with kind 3.
                binding.label.text = (data as ArrayList<Pair<String, () -> Unit>>)[position].first
                binding.container.setOnClickListener(
                    ActionClickListener(data as ArrayList<Pair<String, () -> Unit>>, position, 3)
                )
            }

            3 -> {
                val binding = (holder as BindingViewHolder).binding as CardContentBinding
                // This local data shadows the adapter's data property and holds only this row's
                // prompt.
                val data = (data as List<ImagePrompts>)[position]

                // Image prompts are selected by position, not id. The selected row gets white
                // caption text and a selected background state, the others black text. No click
                // listener is set in this branch.
                if (position == (fragment as ImagePromptListFragment).selectedIndex) {
                    binding.contentList.isSelected = true
                    binding.captionText.setTextColor(Color.WHITE)
                } else {
                    binding.contentList.isSelected = (false)
                    binding.captionText.setTextColor(Color.BLACK)
                }
                binding.captionText.text = (data.name)
            }

            4 -> {
                val binding = (holder as BindingViewHolder).binding as ItemPreferenceBinding
                binding.title.text = (data as List<PreferenceModel>)[position].name

                // Locked preferences show the lock icon and hide the value; unlocked ones show
                // preferenceValue.
                if ((data as List<PreferenceModel>)[position].isPreferenceLocked) {
                    binding.lockIcon.visibility = View.VISIBLE
                    binding.valueText.visibility = View.GONE
                } else {
                    binding.lockIcon.visibility = View.GONE
                    binding.valueText.visibility = View.VISIBLE
                    binding.valueText.text = (data as List<PreferenceModel>)[position].preferenceValue
                }

                // ClickHandler kind 5 receives the row position and the full preference list.
                binding.root.setOnClickListener(
                    ClickHandler(fragment as PreferencesFragment, position, 5, data as List<PreferenceModel>)
                )
            }

            else -> {
                val binding = (holder as BindingViewHolder).binding as CaptionRowBinding
                val item = data as FieldSelectorFragmentArgument
                binding.caption.text = (item.listData[position])
                // The divider shows under every row but the last. Example: with three entries in
                // listData, rows 0 and 1 show it and row 2 hides it.
                binding.divider.visibility =
                    if (position < item.listData.lastIndex) View.VISIBLE else View.GONE

                // ClickHandler kind 6 gets this row's binding along with the position.
                binding.rootLayout.setOnClickListener(
                    ClickHandler(fragment as FieldSelectorFragment, position, 6, binding)
                )
            }
        }
    }

    override fun getBinding(): ViewBinding {
        return when (viewType) {
            0 -> ImageTextItemBinding.inflate((fragment as ReportAccountFragment).layoutInflater)
            1 -> ImageTextItemBinding.inflate((fragment as DeleteAccountFragment).layoutInflater)
            2 -> {
                // Inflating with a null parent and attachToRoot false means the root's layout
                // params from XML are not applied at inflation.
                val view = (fragment as HelpCenterFragment).layoutInflater.inflate(R.layout.item_option_list_2, null, false)
                val label: TextView? = ViewBindings.findChildViewById(view, R.id.label)
                // A missing required child throws NullPointerException naming the resource, in the
                // same way as generated view binding.
                if (label == null) {
                    val resourceName = view.resources.getResourceName(R.id.label)
                    throw NullPointerException("Missing required view with ID: $resourceName")
                }
                LabelRowBinding(view as LinearLayout, label)
            }
            3 -> CardContentBinding.inflate((fragment as ImagePromptListFragment).layoutInflater)
            4 -> {
                val view = (fragment as PreferencesFragment).layoutInflater.inflate(R.layout.item_option_list_3, null, false)
                // id of the first child view that is missing from the layout
                var missingId = R.id.distanceLabel
                // missingId moves on only after each lookup succeeds, so the message names the
                // first absent view in the order distanceLabel, lockIcon, title, valueText.
                val rowLayout: RelativeLayout? = ViewBindings.findChildViewById(view, R.id.distanceLabel)
                if (rowLayout != null) {
                    missingId = R.id.lockIcon
                    val lockIcon: ImageView? = ViewBindings.findChildViewById(view, R.id.lockIcon)
                    if (lockIcon != null) {
                        missingId = 2131362793
                        val title: TextView? = ViewBindings.findChildViewById(view, 2131362793)
                        if (title != null) {
                            missingId = R.id.valueText
                            val valueText: TextView? = ViewBindings.findChildViewById(view, R.id.valueText)
                            if (valueText != null) {
                                // The root is cast to LinearLayout; a layout with a different root
                                // type throws ClassCastException.
                                return ItemPreferenceBinding(view as LinearLayout, lockIcon, title, valueText)
                            }
                        }
                    }
                }
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: $resourceName")
            }
            else -> {
                val view = (fragment as FieldSelectorFragment).layoutInflater.inflate(R.layout.item_option_list, null, false)
                // id of the first child view that is missing from the layout
                var missingId = R.id.dividerView
                // The same first-missing tracking applies here: dividerView is looked up, then
                // caption.
                val divider: View? = ViewBindings.findChildViewById(view, R.id.dividerView)
                if (divider != null) {
                    missingId = R.id.caption
                    val caption: TextView? = ViewBindings.findChildViewById(view, R.id.caption)
                    if (caption != null) {
                        return CaptionRowBinding(view as RelativeLayout, divider, caption)
                    }
                }
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: $resourceName")
            }
        }
    }

    /**
     * Returns data itself for every type except the field selector, where the list is taken from
     * FieldSelectorFragmentArgument.listData.
     */
    override fun getItems(): List<Any> {
        return when (viewType) {
            0 -> data as List<ReportOption>
            1 -> data as List<DeleteReason>
            2 -> data as ArrayList<Pair<String, () -> Unit>>
            3 -> data as List<ImagePrompts>
            4 -> data as List<PreferenceModel>
            else -> (data as FieldSelectorFragmentArgument).listData
        }
    }
}
