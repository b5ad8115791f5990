/*
 * Routes option-row clicks by the kind value. Kinds 0 and 1 store the tapped item's id in the
 * owning fragment and redraw the list. Kind 2 records the chosen image prompt on the current image
 * and navigates back. The untyped owner, source and extra fields are cast per kind, so the caller
 * must pass the fragment, list and adapter or prompt types that the kind expects, or the cast
 * fails at click time.
 */
package app.ui.callbacks

import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brirafen.app.data.model.Image
import com.brirafen.app.data.response.discover.DeleteReason
import com.brirafen.app.data.response.discover.ReportOption
import com.brirafen.app.data.response.home.edit_profile.ImagePrompts
import com.brirafen.app.ui.home.ReportAccountFragment
import com.brirafen.app.ui.home.menu.DeleteAccountFragment
import com.brirafen.app.ui.home.menu.ImagePromptListFragment

import kotlin.jvm.internal.Ref

import app.chat.AppUtils

/**
 * Kind 0: report reason, 1: delete reason, 2: image prompt (the net-banking option branch is
 * NetBankingOptionClickListener).
 */
class OptionClickListener : View.OnClickListener {
    private val kind: Int
    private val source: Any?
    private val position: Int
    private val owner: Any?
    private val extra: Any?

    constructor(
        fragment: Fragment, data: List<*>, position: Int, adapter: OptionListAdapter, kind: Int) {
        // The adapter is kept as extra so that a click can call notifyDataSetChanged on it once
        // the selection changes.
        this.kind = kind
        this.owner = fragment
        this.source = data
        this.position = position
        this.extra = adapter
    }

    constructor(owner: Any?, position: Int, source: Any?, extra: Any?, kind: Int) {
        this.kind = kind
        this.owner = owner
        this.position = position
        this.source = source
        this.extra = extra
    }

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                AppUtils.disableViewBriefly(view)
                // data[position] throws if position is outside the list, so position must index
                // the same list that was handed in.
                val data = source as List<ReportOption>
                (owner as ReportAccountFragment).selectedIndex = data[position].id
                (extra as OptionListAdapter).notifyDataSetChanged()
            }
            1 -> {
                AppUtils.disableViewBriefly(view)
                val data = source as List<DeleteReason>
                (owner as DeleteAccountFragment).selectedReasonIndex = data[position].id
                (extra as OptionListAdapter).notifyDataSetChanged()
            }
            2 -> {
                AppUtils.disableViewBriefly(view)
                val fragment = owner as ImagePromptListFragment
                val binding = fragment.binding!!
                binding.d.visibility = View.VISIBLE
                fragment.selectedIndex = position
                // source is a Kotlin Ref.ObjectRef wrapper, so the prompt list is read through its
                // element field.
                val iPrompts = source as Ref.ObjectRef<List<ImagePrompts?>>
                val selectedImagePrompt:ImagePrompts = extra as ImagePrompts

                (binding.e as RecyclerView).layoutManager = LinearLayoutManager(binding.e.context)
                (binding.e as RecyclerView).adapter = OptionListAdapter(fragment, iPrompts.element, 3)

                (binding.e as RecyclerView).adapter?.notifyDataSetChanged()

                // When the prompt has no id, both defaults stay in place; with an id of 7, the
                // image gets prompt_id "7" and the prompt's name.
                var promptId = "0"
                var promptName = ""
                selectedImagePrompt.id?.let { promptId = it.toString() }
                selectedImagePrompt.id?.let { promptName = selectedImagePrompt.name.toString() }

                // The image list is indexed by the promptId nav argument, so that argument picks
                // which image receives the prompt; the cast fails if that entry is not an Image.
                val image = fragment.homeViewModel.images[fragment.navArgs.promptId] as Image
                image.prompt_id = promptId
                image.prompt = promptName

                fragment.navigator.navigateUp()
            }
        }
    }
}
