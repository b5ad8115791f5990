/*
 * Shows an icon, a message and a list of strings, all taken from the navigation arguments. The
 * list is drawn by an anonymous AudioPromptAdapter whose rows are FieldSelectorTvBinding items
 * built by hand. The layout's views are bound in onViewCreated, and the binding is cleared in
 * onDestroyView. Tapping a row darkens its text background while isMultiSelect is true, and
 * nothing in the file resets a highlighted row. The activity-scoped HomeViewModel supplies a
 * loading flag that is observed for the view's lifetime.
 */
package com.dranorex.app.ui.onBoarding

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.dranorex.app.R
import com.dranorex.app.adapter.AudioPromptAdapter
import com.dranorex.app.databinding.FieldSelectorFragmentBinding
import com.dranorex.app.databinding.FieldSelectorTvBinding
import com.dranorex.app.viewmodels.HomeViewModel

class FieldSelectorFragment : BaseFieldSelectorFragment(R.layout.field_selector_fragment) {

    val activityViewModel by activityViewModels<HomeViewModel>()
    /**
     * Activity-scoped, so this is the same HomeViewModel instance that other fragments of the
     * activity get.
     */
    val viewModel by activityViewModels<HomeViewModel>()

    private var _binding: FieldSelectorFragmentBinding? = null
    private val binding get() = _binding!!
    private var isSelectable = true
    /**
     * Gates the row highlight in the click listener; no code in this file changes it from true.
     */
    private var isMultiSelect = true

    private val navArgs by navArgs<FieldSelectorFragmentArgs>()

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // Binds a layout's views, failing on the first required one that is missing
        fun missingView(root: View, id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        val applicationIcon = view.findViewById<ImageView>(R.id.application_icon)
            ?: missingView(view, R.id.application_icon)
        val listView = view.findViewById<RecyclerView>(R.id.list_view) ?: missingView(view, R.id.list_view)
        val message = view.findViewById<TextView>(R.id.message) ?: missingView(view, R.id.message)
        _binding = FieldSelectorFragmentBinding(view as LinearLayout, applicationIcon, listView, message)

        // Tied to viewLifecycleOwner, so the observer stops when the view is destroyed rather than
        // the fragment.
        viewModel.isLoading.observe(viewLifecycleOwner) {
            when (it) {
                true -> {

                }

                else -> {

                }
            }
        }

        // args supplies the icon resource, the message and listData; listData drives both the
        // bound rows and listContent.
        val args = navArgs.args
        binding.run {
            applicationIcon.setBackgroundResource(args.icon)
            message.text = args.message

            listView.run {
                layoutManager = LinearLayoutManager(context)
                adapter = object : AudioPromptAdapter() {

                    // Rows are cast to FieldSelectorTvBinding, which matches what getViewBinding
                    // returns here. The divider shows on every row but the last: with three items
                    // lastIndex is 2, so rows 0 and 1 show it and row 2 hides it.
                    override fun onBindViewHolder(holder: AudioPromptAdapter.ViewHolder, position: Int) {
                        (holder.binding as FieldSelectorTvBinding).apply {
                            selectorTv.text = args.listData[position]
                            divider.isVisible = position < args.listData.lastIndex
                            // The background is only ever set here, never cleared, so a tapped row
                            // stays highlighted.
                            root.setOnClickListener {
                                if (isMultiSelect) {
                                    selectorTv.setBackgroundResource(R.drawable.rounded_dark_shape)
                                }
                            }
                        }
                    }

                    // Each read inflates a new field_selector_tv row with no parent, so no parent
                    // layout params are applied. It then binds the row's divider and text view,
                    // throwing if either is missing, and its root must be a RelativeLayout.
                    override val getViewBinding: ViewBinding
                        get() {
                            val itemView = this@FieldSelectorFragment.layoutInflater
                                .inflate(R.layout.field_selector_tv, null, false)
                            val divider = itemView.findViewById<View>(R.id.divider)
                                ?: missingView(itemView, R.id.divider)
                            val selectorTv = itemView.findViewById<TextView>(R.id.selector_tv)
                                ?: missingView(itemView, R.id.selector_tv)
                            return FieldSelectorTvBinding(itemView as RelativeLayout, divider, selectorTv)
                        }

                    // Returns the same list that onBindViewHolder indexes, so positions line up
                    // with the data.
                    override val listContent: List<String>
                        get() = args.listData
                }
            }

        }


    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding so the destroyed view is not held; binding throws if read afterwards.
        _binding = null
    }

}
