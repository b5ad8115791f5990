/*
 * Fills a list of card rows with icebreaker questions, each row showing only the question text.
 * The list lives in a Ref.ObjectRef holder that two methods read. getItems returns it as the row
 * list and reports an empty list while the holder is unset. onBindViewHolder looks up the row's
 * question by position. A tap on a card passes the question and the fragment to an
 * EditActionClickListener.
 */
package app.helpcenter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.chat.BaseBindingAdapter
import app.chat.BindingViewHolder
import app.chat.ui.EditActionClickListener
import app.ui.binding.CardHeaderBinding
import com.brirafen.app.data.response.home.edit_profile.IcebreakerQuestion
import com.brirafen.app.ui.home.menu.AudioPromptListFragment
import kotlin.jvm.internal.Ref

class AudioPromptListAdapter(fragment: AudioPromptListFragment, questions: Ref.ObjectRef<List<IcebreakerQuestion>>) : BaseBindingAdapter() {
    val fragment: AudioPromptListFragment
    val questions: Ref.ObjectRef<List<IcebreakerQuestion>>

    /** The screens hand over the loaded list itself. */
    constructor(fragment: AudioPromptListFragment, questions: List<IcebreakerQuestion>) : this(fragment, Ref.ObjectRef<List<IcebreakerQuestion>>().apply { element = questions })

    init {
        this.fragment = fragment
        this.questions = questions
    }

    override fun getBinding(): ViewBinding {
        val binding: CardHeaderBinding = CardHeaderBinding.inflate(fragment.getLayoutInflater())
        return binding
    }

    override fun getItems(): List<Any> {
        // An unloaded list counts as empty.
        return questions.element ?: emptyList()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val binding: CardHeaderBinding = (holder as BindingViewHolder).binding as CardHeaderBinding
        // Throws if the holder is still unset at bind time, and position must lie inside the list
        // that getItems returned.
        val item: IcebreakerQuestion = questions.element!!.get(position)
        binding.subtitleText.setText(item.question)
        binding.titleText.setVisibility(View.GONE)
        binding.rootCard.setOnClickListener(EditActionClickListener(3, item, fragment))
    }
}
