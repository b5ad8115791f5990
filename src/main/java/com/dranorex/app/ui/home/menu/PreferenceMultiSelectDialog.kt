package com.dranorex.app.ui.home.menu

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.dranorex.app.R
import com.dranorex.app.databinding.PreferenceItemBinding
import com.dranorex.app.databinding.PreferenceSelectorDialogBinding
import com.dranorex.app.utils.AudioPromptAdapter

/**
 * Shows a dialog with a toggleable list of label/flag pairs. Tapping a row flips that pair's flag
 * in the shared items list and redraws only that row. Done hands the comma-joined labels of
 * flagged entries, together with the same list, to onSaveClicked without dismissing. Cancel
 * dismisses. Title, icon, items and callback arrive only through the constructor, so a dialog
 * restored from saved state closes itself.
 */
class PreferenceMultiSelectDialog(
    private val iconResId: Int = -1, var title: String = "",
    var items: MutableList<Pair<String, Boolean>> = mutableListOf(),
    var onSaveClicked: (String, List<Pair<String, Boolean>>) -> Unit = { _: String, _: List<Pair<String, Boolean>>
        ->
    },
) : DialogFragment(R.layout.preference_selector_dialog) {
    /* VIEW DECLARATION */
    private var binding: PreferenceSelectorDialogBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(
            DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The title feature has to be requested before the dialog's content is set, so it is done
        // here rather than in onViewCreated.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onStart() {
        super.onStart()

        // The window background is a transparent drawable inset 40 pixels on every side, which
        // leaves a margin around the full-width, content-height dialog.
        dialog?.window?.also { w ->
            val insetDrawable =
                InsetDrawable(
                    ColorDrawable(Color.TRANSPARENT), 40
                )
            w.setBackgroundDrawable(insetDrawable)

            val layoutParams = w.attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            w.attributes = layoutParams
        }
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?,
    ) {
        /** CONSTRAINTS **/
        binding = PreferenceSelectorDialogBinding.bind(view)
        // A recreated fragment gets its default constructor values (empty title and items, no-op
        // callback), so it is dismissed instead of shown.
        if (savedInstanceState != null) {
            dismiss()
        }

        /** VIEW **/
        binding!!.also { b ->
            b.preferenceTitle.text = title
            b.preferenceIcon.setImageResource(iconResId)
            // Only calls the callback. The dialog stays open unless the callback closes it.
            b.done.setOnClickListener {
                onSaveClicked(getSelectedIds(), items)
            }

            b.preferenceRv.also { rv ->
                rv.layoutManager = LinearLayoutManager(rv.context)
                // Without an item animator, notifyItemChanged swaps the row's selected state
                // without a change animation.
                rv.itemAnimator = null

                rv.adapter = object : AudioPromptAdapter() {
                    override fun onBindViewHolder(holder: AudioPromptAdapter.BindingViewHolder, position: Int) {
                        val itemBinding = holder.binding as PreferenceItemBinding
                        itemBinding.textLabel.text = items[position].first
                        itemBinding.textLabel.isSelected = items[position].second
                        itemBinding.selectedImage.isSelected = items[position].second
                        // The divider is hidden on the last row only. Example: with three items,
                        // rows 0 and 1 show it and row 2 does not.
                        itemBinding.divider.visibility =
                            if (position < items.lastIndex) View.VISIBLE
                            else View.GONE

                        itemBinding.root.setOnClickListener {
                            // Pairs are immutable, so the entry is replaced with a flipped copy.
                            // The same list is passed on by Done.
                            items[position] =
                                items[position].copy(
                                    second = !items[position].second
                                )
                            notifyItemChanged(position)
                        }
                    }

                    override fun getItemList(): List<Pair<String, Boolean>> {
                        return items
                    }

                    override fun createBinding(): ViewBinding {
                        return PreferenceItemBinding.inflate(layoutInflater)
                    }
                }
            }

            b.cancel.setOnClickListener {
                dismiss()
            }
        }
    }

    // Joins the labels of entries whose flag is true, in list order. Example: ("A", true), ("B",
    // false), ("C", true) gives "A,C".
    private fun getSelectedIds(): String {
        val selectedIds =
            items.filter { it.second }.joinToString(
                separator = ","
            ) {
                it.first
            }

        return selectedIds
    }
}
