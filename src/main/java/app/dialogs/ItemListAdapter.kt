/*
 * One RecyclerView adapter serves three screens, chosen by `type`. Type 0 shows the strings in a
 * ListDialogFragment, type 1 shows the fields of a GeneralInfoFragment, and any other value shows
 * the (label, selected) pairs of a PreferenceMultiSelectDialog. getBinding inflates the row layout
 * for the type, getItems supplies that screen's list, and onBindViewHolder fills a row from the
 * same list. The fragment must be the class that matches `type`, because every method casts it and
 * a mismatch throws ClassCastException.
 */
package app.dialogs

import com.brirafen.app.R
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.chat.BaseBindingAdapter
import app.chat.BindingViewHolder
import app.chat.ui.ClickHandler
import app.ui.binding.HeaderRowBinding
import app.ui.binding.PreferenceItemBinding
import app.ui.binding.TitledRowBinding
import app.webview.ClickActionListener
import com.brirafen.app.ui.home.menu.GeneralInfoFragment
import com.brirafen.app.ui.home.menu.PreferenceMultiSelectDialog

/**
 * `type` is fixed at construction, so one adapter instance always inflates and binds a single row
 * kind.
 */
class ItemListAdapter(val fragment: Fragment, val type: Int) : BaseBindingAdapter() {
    override fun getBinding(): ViewBinding
        {
            when (type) {
                0 -> {
                    val inflater = (fragment as ListDialogFragment).getLayoutInflater()
                    // Inflated with a null parent and attachToRoot false, so layout parameters
                    // declared on the row's root in XML are not applied here.
                    val rootView = inflater.inflate(R.layout.item_item_list_2, null as ViewGroup?, false)
                    // `i` follows the view currently being looked up, so the exception below names
                    // the first one that is missing.
                    var i = R.id.dividerView
                    val divider: View? = androidx.viewbinding.ViewBindings.findChildViewById<View>(rootView, i)
                    if (divider != null) {
                        i = 2131363172
                        val caption = androidx.viewbinding.ViewBindings.findChildViewById<View>(rootView, i) as TextView?
                        if (caption != null) {
                            return TitledRowBinding(rootView as RelativeLayout, divider, caption)
                        }
                    }
                    throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(i)))
                }
                1 -> {
                    val inflater = (fragment as GeneralInfoFragment).getLayoutInflater()
                    val rootView = inflater.inflate(R.layout.item_item_list, null as ViewGroup?, false)
                    // This row kind needs only one view, and it must be a TextView.
                    val label = androidx.viewbinding.ViewBindings.findChildViewById<View>(rootView, 2131363135) as TextView?
                    if (label == null) {
                        throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(2131363135)))
                    }
                    return HeaderRowBinding(rootView as LinearLayout, label)
                }
                else -> {
                    val inflater = (fragment as PreferenceMultiSelectDialog).getLayoutInflater()
                    val rootView = inflater.inflate(R.layout.item_item_list_3, null as ViewGroup?, false)
                    var i = R.id.dividerView
                    // All four views must be present. The container is only checked for presence
                    // and is not passed to the binding.
                    val divider: View? = androidx.viewbinding.ViewBindings.findChildViewById<View>(rootView, i)
                    if (divider != null) {
                        i = R.id.container
                        if ((androidx.viewbinding.ViewBindings.findChildViewById<View>(rootView, i) as LinearLayout?) != null) {
                            i = 2131362978
                            val check = androidx.viewbinding.ViewBindings.findChildViewById<View>(rootView, i) as ImageView?
                            if (check != null) {
                                i = 2131363172
                                val label = androidx.viewbinding.ViewBindings.findChildViewById<View>(rootView, i) as TextView?
                                if (label != null) {
                                    return PreferenceItemBinding(rootView as RelativeLayout, divider, check, label)
                                }
                            }
                        }
                    }
                    throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(i)))
                }
            }
        }
    override fun getItems(): List<Any>
        {
            // Reads the fragment property at call time rather than caching it, so a list assigned
            // to the fragment later is the one returned.
            return when (type) {
                0 -> (fragment as ListDialogFragment).items
                1 -> (fragment as GeneralInfoFragment).fields
                else -> (fragment as PreferenceMultiSelectDialog).list
            }
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (type) {
            0 -> {
                val rowBinding = (holder as BindingViewHolder).binding as TitledRowBinding
                val caption = rowBinding.caption
                val divider = rowBinding.divider
                val model = fragment as ListDialogFragment
                // Hide the divider below the last row
                divider.visibility = if (position < model.items.lastIndex) 0 else 8

                // The text is split at the first '@', and the '@' itself is dropped. For "ab@cd",
                // the prefix is "ab", the suffix is "cd", the text shown is "abcd", and characters
                // 2 to 4 are gray. With no '@', the suffix defaults to "" and the span is empty.
                if (model.highlightSuffix) {
                    val prefix = model.items[position].substringBefore('@')
                    val suffix = model.items[position].substringAfter('@', "")

                    val spannable = SpannableString(prefix + suffix)
                    spannable.setSpan(ForegroundColorSpan(Color.GRAY), prefix.length, (prefix + suffix).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    caption.text = spannable
                } else {
                    caption.text = model.items[position]
                }
                caption.setOnClickListener(ClickHandler(caption, position, 3, model))
            }
            1 -> {
                val rowBinding = (holder as BindingViewHolder).binding as HeaderRowBinding
                val model = fragment as GeneralInfoFragment
                // The `editable` flag decides whether the row is clickable. Only editable rows get
                // a listener, and non-editable rows get grey text and lose their compound
                // drawables.
                val field = model.fields[position]
                val textView = rowBinding.label
                textView.isClickable = field.editable
                if (field.editable) {
                    textView.setOnClickListener(ClickActionListener(field, 15))
                } else {
                    textView.setTextColor(androidx.core.content.ContextCompat.getColor(model.requireContext(), R.color.non_editable_text_grey))
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                }
                // A null or empty value shows the field's hint instead of text (a reused row drops its old text).
                if (field.value.isNullOrEmpty()) {
                    textView.text = null
                    textView.hint = model.fields[position].hint
                } else {
                    textView.text = model.fields[position].value
                }
            }
            else -> {
                val rowBinding = (holder as BindingViewHolder).binding as PreferenceItemBinding
                val label = rowBinding.label
                val model = fragment as PreferenceMultiSelectDialog
                // In each pair, `first` is the label text and `second` is the selected state,
                // which is applied to both the label and the check image.
                label.text = model.list[position].first
                label.isSelected = model.list[position].second
                rowBinding.check.isSelected = model.list[position].second
                val divider = rowBinding.divider
                // Same rule as type 0: with 3 entries, lastIndex is 2, so rows 0 and 1 show the
                // divider and row 2 hides it.
                divider.visibility = if (position < model.list.lastIndex) 0 else 8
                // The whole row is the click target, and the handler receives the position, the
                // dialog and this adapter.
                val handler = ClickHandler(position, model, this)
                rowBinding.root.setOnClickListener(handler)
            }
        }
    }
}
