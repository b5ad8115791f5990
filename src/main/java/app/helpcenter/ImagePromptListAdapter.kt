/*
 * Shows image prompts as option cards and highlights the one whose position matches the fragment's
 * shared selectedIndex. Each bind reads the prompt of the Image stored in
 * homeViewModel.numsOfImagePreview under navArgs.name. If that prompt is non-empty, it sets
 * selectedIndex to 1 before the comparison. The prompt list sits in a Ref.ObjectRef holder that
 * getItems treats as empty while unset. Taps go to an OptionClickListener with the fragment,
 * position, holder and item.
 */
package app.helpcenter

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.chat.BaseBindingAdapter
import app.chat.BindingViewHolder
import app.ui.binding.CardContentBinding
import app.ui.callbacks.OptionClickListener
import com.brirafen.app.data.model.Image
import com.brirafen.app.data.response.home.edit_profile.ImagePrompts
import com.brirafen.app.ui.home.menu.ImagePromptListFragment
import kotlin.jvm.internal.Ref

class ImagePromptListAdapter(fragment: ImagePromptListFragment, prompts: Ref.ObjectRef<List<ImagePrompts>>) : BaseBindingAdapter() {
    val fragment: ImagePromptListFragment
    val prompts: Ref.ObjectRef<List<ImagePrompts>>

    /** The screens hand over the loaded list itself. */
    constructor(fragment: ImagePromptListFragment, prompts: List<ImagePrompts>) : this(fragment, Ref.ObjectRef<List<ImagePrompts>>().apply { element = prompts })

    init {
        this.fragment = fragment
        this.prompts = prompts
    }

    override fun getBinding(): ViewBinding {
        val binding: CardContentBinding = CardContentBinding.inflate(fragment.getLayoutInflater())
        return binding
    }

    override fun getItems(): List<Any> {
        // An unloaded list counts as empty.
        return prompts.element ?: emptyList()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val binding: CardContentBinding = (holder as BindingViewHolder).binding as CardContentBinding
        val item: ImagePrompts = prompts.element!!.get(position)
        val prompt = (fragment.homeViewModel.numsOfImagePreview.get(fragment.navArgs.name) as Image).prompt
        if (prompt != null && prompt.length != 0)
        {
            fragment.selectedIndex = 1
        }
        // Every row is set either selected or unselected on each bind, with a matching caption
        // color, so a recycled view never keeps the state of the row it showed before.
        if (position == fragment.selectedIndex) {
            binding.contentList.setSelected(true)
            binding.captionText.setTextColor(-1)
        } else {
            binding.contentList.setSelected(false)
            binding.captionText.setTextColor(-16777216)
        }
        binding.captionText.setText(item.name)
        binding.rootCard.setOnClickListener(OptionClickListener(fragment, position, prompts, item, 2))
    }
}
